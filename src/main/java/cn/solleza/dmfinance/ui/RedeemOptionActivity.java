/*
 * Lets the user choose between normal and fast redemption of a fund holding. onCreate copies
 * accountType, fundttType, fundCode, fastRedeemStatus and portfolioId from the launch URI. Either
 * option, like cancel or back, closes the page with a slide-down transition. The two redeem
 * options then, 300 ms later, open the redeem route with the same values and isFastRedeem set to 0
 * or 1. Only a fastRedeemStatus of "0" disables the fast option.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;

// 赎回选项
public class RedeemOptionActivity extends BaseActivity {

    private String accountType;
    private String fundttType;
    private String fundCode;
    private String fastRedeemStatus;
    private String portfolioId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_redeem_option);

        if (getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundttType = getIntent().getData().getQueryParameter("fundttType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            fastRedeemStatus = getIntent().getData().getQueryParameter("fastRedeemStatus");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
        }

        initViews();
    }

    private void initViews() {
        findViewById(R.id.cancel).setOnClickListener(cancelClickListener);
        // Tapping the content view dismisses the page just as cancel does.
        findViewById(R.id.contentView).setOnClickListener(cancelClickListener);
        findViewById(R.id.fastRedeemLayout).setOnClickListener(fastRedeemClickListener);
        findViewById(R.id.normalRedeemLayout).setOnClickListener(normalRedeemClickListener);

        // A disabled view does not pass taps to its click listener, so the fast option becomes
        // inert; any other value, or a missing one, leaves it enabled.
        if ("0".equalsIgnoreCase(fastRedeemStatus)) {
            findViewById(R.id.fastRedeemLayout).setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    private void dismiss() {
        finish();
        // Called right after finish so these animations replace the default exit transition.
        overridePendingTransition(R.anim.slide_stay, R.anim.push_down_out);
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private View.OnClickListener normalRedeemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();

            // The launch runs 300 ms after finish has been called, using this activity as context.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only portfolioId goes through RequestUtils.emptyIfNull; the other values are
                    // concatenated as they are, so a missing one appears in the URI as the text
                    // null.
                    ModuleLauncher.getInstance().launch(RedeemOptionActivity.this,
                            "dmlife://redeem?accountType=" + accountType + "&" +
                                    "fundCode=" + fundCode + "&" +
                                    "fundttType=" + fundttType + "&" +
                                    "isFastRedeem=0" + "&" +
                                    "portfolioId=" + RequestUtils.emptyIfNull(portfolioId));
                }
            }, 300);
        }
    };

    private View.OnClickListener fastRedeemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same route and parameters as the normal option, differing only in
                    // isFastRedeem=1.
                    ModuleLauncher.getInstance().launch(RedeemOptionActivity.this,
                            "dmlife://redeem?accountType=" + accountType + "&" +
                                    "fundCode=" + fundCode + "&" +
                                    "fundttType=" + fundttType + "&" +
                                    "isFastRedeem=1" + "&" +
                                    "portfolioId=" + RequestUtils.emptyIfNull(portfolioId));
                }
            }, 300);
        }
    };
}
