/*
 * Shows one credit card and lets the user change its repayment day. The card arrives as the
 * serializable bankCardItem intent extra and fills both the card view and the current day label. A
 * calendar popup sets repayDay. The bottom action posts the chosen day for the card, and on
 * success it shows a toast, posts a Sentinel event and closes the screen.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.CalendarPopup;
import cn.solleza.projectfoundation.customview.ColorBankCardView;
import cn.solleza.projectfoundation.model.BankCard2;
import cn.solleza.projectfoundation.model3.Sentinel;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class HbCreditCardDetailActivity extends BaseActivity {

    private BankCard2         bankCardItem;
    private TextView          repayDateText;
    private ColorBankCardView bankCardView;
    private TextView          actionButton;
    /**
     * Day picked in the popup, counted from 1; 0 means nothing was picked yet, and saveRepayDay
     * then falls back to the card's stored day.
     */
    private int               repayDay = 0;
    private View              repayDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            // initViews reads bankCardItem without a null check, so the screen expects this extra
            // to be present.
            if (getIntent().getSerializableExtra("bankCardItem") != null) {
                this.bankCardItem = (BankCard2) getIntent().getSerializableExtra("bankCardItem");
            }
            setUpViewWithResId(R.layout.activity_creditcard_detail, R.layout.title_common, R.string
                    .loan_creditcard);
            initViews();

    }

    private void initViews() {
        bankCardView = (ColorBankCardView) findViewById(R.id.colorBankCardView);
        repayDateView = findViewById(R.id.repay_date_relative);
        repayDateText = (TextView) findViewById(R.id.repay_date);
        if(StringUtils.isNotEmpty(bankCardItem.getRepayDay())){
            // The %s in the repay_day string is replaced with the day; when the card has no day,
            // the label keeps the text from the layout.
            repayDateText.setText(getString(R.string.repay_day).replace("%s",bankCardItem.getRepayDay()));
        }
        repayDateView.setOnClickListener(repayDateClickListener);

        bankCardView.setCardColors(bankCardItem.getStartColor(), bankCardItem.getEndColor());
        bankCardView.setLastNum(bankCardItem.getLastNum());
        bankCardView.setBankLogo(bankCardItem.getBankLogo());
        bankCardView.setBankName(bankCardItem.getBankName());
        bankCardView.setCardHolderText("");
        actionButton = (TextView) findViewById(R.id.bottom_action);
        actionButton.setOnClickListener(submitClickListener);
    }

    private View.OnClickListener repayDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current repayDay is passed as text, so the popup gets "0" before any pick.
            CalendarPopup.create(HbCreditCardDetailActivity.this, HbCreditCardDetailActivity.this,
                    repayDay + "", new CalendarPopup.DayPickListener() {
                        @Override
                        public void onDayPicked(int day) {
                            // The picked value is shifted up by one, so a pick of 14 is stored and
                            // shown as day 15.
                            repayDay = day + 1;
                            repayDateText
                                    .setText(getString(R.string.repay_day).replace("%s", day + 1 +
                                            ""));
                        }
                    }, "").showAt(v);
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Submits only when the day label has text; otherwise the label's hint turns red to
            // point the user at it.
            if (StringUtils.isNotEmpty(repayDateText.getText().toString())) {
                saveRepayDay();
            } else {
                repayDateText.setHintTextColor(getResources().getColor(R.color.alert_red));
            }
        }
    };

    private void saveRepayDay() {
            showProgressDialog(getString(R.string.processing));
            Map<String, String> params = new HashMap<>();
            params.put("cardId", bankCardItem.getCardId());
            // Example: with repayDay 0 the card's existing day is sent unchanged, while a pick of
            // 14 (repayDay 15) sends "15".
            params.put("repaymentDay", repayDay == 0 ? bankCardItem.getRepayDay() : repayDay + "");
            params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
            params.put("uid", UserInfoProvider.getInstance().getUserId());

            // The parameters go as a JSON body to the built URL, not as query parameters.
            String urlStr = RequestUtils.buildUrl(this, ApiUrls.setRepaymentDayUrl);
            String contentStr = new JSONObject(params).toString();
            HttpClient.httpPost(urlStr, contentStr, new HttpCallback<String>() {
                @Override
                public void onResponse(String response) {
                    hideLoadingDialog();
                    ToastUtil.showText(HbCreditCardDetailActivity.this,R.string
                            .repayment_date_change_success,0);
                    // The Sentinel event goes out before the screen finishes, so other listeners
                    // learn of the change.
                    EventBus.getDefault().post(new Sentinel());
                    finish();
                }

                @Override
                public void onError(Request request, Exception e, HttpError error) {
                    hideLoadingDialog();
                    // On failure the screen stays open with the dialog hidden, so the user can
                    // submit again.
                    ApiErrorHelper.showError(HbCreditCardDetailActivity.this, error);
                }
            });

    }

}
