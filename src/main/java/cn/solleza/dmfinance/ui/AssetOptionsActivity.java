/*
 * Shows a bottom sheet of asset options: trade records, daily profit and monthly report. Every way
 * out goes through closePage, which finishes with a slide-down animation. Choosing an option first
 * closes the sheet and then opens its target through ModuleLauncher after 150 milliseconds. Only
 * the trade record route uses the accountType and fundttType query parameters read in onCreate.
 */
package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.helper.ActivityHelper;

import com.solleza.dmfinance.R;

public class AssetOptionsActivity extends Activity {

    private String accountType;
    private String fundType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values stay null when the activity was started without a data URI.
        if(getIntent().getData()!= null){
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundType = getIntent().getData().getQueryParameter("fundttType");
        }
        setContentView(R.layout.activity_asset_options);

        // Tapping outside the options, or on cancel, dismisses the sheet the same way back does.
        findViewById(R.id.contentView).setOnClickListener(contentClickListener);
        findViewById(R.id.cancel_action).setOnClickListener(contentClickListener);
        findViewById(R.id.tradeRecordFrame).setOnClickListener(tradeRecordClickListener);
        findViewById(R.id.dailyProfitFrame).setOnClickListener(dailyProfitClickListener);
        findViewById(R.id.monthReportFrame).setOnClickListener(monthReportClickListener);
    }

    @Override
    public void onBackPressed() {
        // Back goes through closePage so it gets the same exit animation.
        closePage();
    }

    private void closePage(){
        finish();
        // slide_stay holds the screen beneath still while this sheet slides down.
        overridePendingTransition(R.anim.slide_stay, R.anim.push_down_out);
    }

    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closePage();
        }
    };

    private View.OnClickListener tradeRecordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closePage();
            //关闭页面后延迟150毫秒再打开目标页面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Other pages are closed before the trade list opens, and the list gets the
                    // same accountType and fundttType values this page received.
                    ActivityHelper.closeOtherPages(AssetOptionsActivity.this);
                    ModuleLauncher.getInstance().launch(AssetOptionsActivity.this,"dmlife://pTradeList?accountType="+accountType+"&fundttType="+fundType);
                }
            },150);


        }
    };

    private View.OnClickListener dailyProfitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closePage();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Daily profit and the monthly report open fixed web pages whose relative
                    // paths are URL-encoded in the route.
                    ModuleLauncher.getInstance().launch(AssetOptionsActivity.this,
                            "dmlife://wm?relativeUrl=%2Fconsultweb%2FaccumulativeProfitDetail");
                }
            },150);
        }
    };

    private View.OnClickListener monthReportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closePage();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ModuleLauncher.getInstance().launch(AssetOptionsActivity.this,"dmlife://wm?relativeUrl=%2Fconsultweb%2FmonthlyReport");
                }
            },150);
        }
    };
}
