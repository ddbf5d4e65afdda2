/*
 * Shows the signed-in user's invest cards so one can be picked for the add-debit-card flow, or
 * skips straight to that flow when there are none. onCreate reads pageTag from the launch URI and
 * registers on EventBus. onResume fetches the card list whenever needsRefresh is set; it starts
 * true and an Event post sets it again. The POST response fills userInfo and cards, and
 * renderCards rebuilds the list from them. Every exit to the next screen goes through
 * ModuleLauncher with pageTag, certificate number and customer name in a Bundle.
 */
package cn.solleza.dmfinance.ui;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.CertificateInfo;
import cn.solleza.projectfoundation.model.BankCard2;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AddHBDebitCardActivity extends BaseActivity {
    /**
     * Set only from a non-null response, in the same step that fills cards, so it is non-null
     * whenever cards holds entries.
     */
    private CertificateInfo userInfo;

    /**
     * Starts true so the first onResume loads. It is cleared as soon as the request is sent, not
     * when the response arrives.
     */
    private boolean needsRefresh = true;
    private LinearLayout cardsLayout;

    /**
     * Cleared and refilled on each non-null response; a null response leaves the previous entries.
     */
    private List<BankCard2> cards = new ArrayList<>();

    /**
     * Forwarded unchanged to the next screen. It becomes null if the launch URI has data but no
     * pageTag query parameter.
     */
    private String pageTag = "";
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the join point for this call and hands the setup, with its arguments, to
        // CjjTraceAspect.traceActivity; the setup steps themselves live in onCreateBody.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new AddHBDebitCardCreateCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so it reaches every field and instance method through activity.
     */
    static final void onCreateBody(AddHBDebitCardActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_available_banks, R.layout.title_common, R.string.add_hb_debit_card);
        // Color value 0 is fully transparent.
        activity.getWindow().getDecorView().setBackgroundColor(0);

        if (activity.getIntent().getData() != null) {
            activity.pageTag = activity.getIntent().getData().getQueryParameter("pageTag");
        }
        activity.bindViews();
        // Paired with the unregister in onDestroy, so the onEvent handlers only fire while this
        // activity exists.
        EventBus.getDefault().register(activity);
    }

    /**
     * Lets the static body reach BaseActivity.onCreate, which a static method cannot call through
     * super.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("AddHBDebitCardActivity.java", AddHBDebitCardActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.AddHBDebitCardActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 50);
    }

    private void bindViews() {
        cardsLayout = (LinearLayout) findViewById(R.id.available_banks_cards_linearlayout);
    }

    private void loadCardData() {
        // A new dialog is made on each load, and the callbacks dismiss whichever one the field
        // holds at that moment.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        params.put("hbUid", UserInfoProvider.getInstance().getUserId());

        // The user id is used twice: in the path in place of the {$} placeholder, and in the JSON
        // body as both uid and hbUid.
        String url = RequestUtils.buildUrl(this, ApiUrls.loanCardsUrl.replace("{$}", UserInfoProvider.getInstance().getUserId()));

        String contentStr = new JSONObject(params).toString();

        HttpCallback<CertificateInfo> callback = new HttpCallback<CertificateInfo>() {
            @Override
            public void onSuccess(CertificateInfo user) {
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // A null body keeps the old cards and userInfo but still re-renders. With no cards
                // that opens the add-card screen and closes this one.
                if (user != null) {
                    userInfo = user;
                    cards.clear();
                    if (user.getInvestCards() != null && !user.getInvestCards().isEmpty()) {
                        cards.addAll(user.getInvestCards());
                    }
                }

                renderCards();

            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // On failure cards and the current rows stay as they were.
                pageLoader.handleError(error);
            }
        };

        HttpClient.httpPost(url, contentStr, callback);
    }

    private void renderCards() {
        // Cleared first so a reload replaces the rows instead of adding to them.
        cardsLayout.removeAllViews();
        if (cards != null && !cards.isEmpty()) {
            View titleView = LayoutInflater.from(this).inflate(R.layout.bank_card_title_layout, cardsLayout, false);
            TextView sectionTitle = (TextView) titleView.findViewById(R.id.feedback_tip_latte);
            sectionTitle.setText(getString(R.string.choose_available_invest_cards));
            cardsLayout.addView(titleView);

            for (final BankCard2 card : cards) {
                View cardView = LayoutInflater.from(this).inflate(R.layout.list_item_hb_bank_card, cardsLayout, false);
                TextView cardName = (TextView) cardView.findViewById(R.id.bankCardName);
                TextView cardDesc = (TextView) cardView.findViewById(R.id.bankCardDesc);
                CjjImageView cardLogo = (CjjImageView) cardView.findViewById(R.id.bank_logo_image);
                ImageView forward = (ImageView) cardView.findViewById(R.id.item_forward);
                if (StringUtils.isNotEmpty(card.getLogoUrl())) {
                    cardLogo.setResId(R.drawable.ic_bankcard_logo_default).loadUrl(card.getLogoUrl());
                }

                if (StringUtils.isNotEmpty(card.getCardTail())) {
                    // The bank name is followed by the card_suffix string with its "$" replaced by
                    // the tail, so tail "1234" fills that slot with 1234.
                    cardName.setText(card.getBankName() + getString(R.string.card_suffix).replace("$", card.getCardTail()));
                } else {
                    cardName.setText(card.getBankName());
                }

                if (StringUtils.isNotEmpty(card.getDesc())) {
                    cardDesc.setText(card.getDesc());
                } else {
                    cardDesc.setVisibility(View.GONE);
                }

                // Only status 1 counts as selectable. Any other status greys the name and hides
                // the arrow.
                if (1 != card.getStatus()) {
                    cardName.setTextColor(getResources().getColor(R.color.app_light_grey));
                    forward.setVisibility(View.GONE);
                } else {
                    forward.setVisibility(View.VISIBLE);
                }

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rechecked here because the row stays clickable whatever its status; taps
                        // on other rows do nothing.
                        if(1 == card.getStatus()){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("investCard", card);
                            bundle.putString("pageTag", pageTag);
                            // userInfo is non-null here because rows exist only after a non-null
                            // response.
                            bundle.putString("idCardNo", userInfo.getCertificateNo());
                            bundle.putString("userName", userInfo.getCustomerName());
                            ModuleLauncher.getInstance().launchWithExtras(AddHBDebitCardActivity.this, "dmlife://addHuanbeiDebitCard", bundle);
                        }
                    }
                });
                cardsLayout.addView(cardView);
            }

            //绑卡风险提示
            View addCardFooter = LayoutInflater.from(this).inflate(R.layout.layout_add_hb_debit_card_warn, cardsLayout, false);
            cardsLayout.addView(addCardFooter);

            //底部绑定新卡入口
            View addNewCardView = LayoutInflater.from(this).inflate(R.layout.add_bank_card, cardsLayout, false);

            TextView addNewCardText = (TextView) addNewCardView.findViewById(R.id.addBankCardText);
            addNewCardText.setText(getString(R.string.add_new_hb_debit_card));
            addNewCardView.setOnClickListener(addCardClickListener);
            cardsLayout.addView(addNewCardView);

        } else {//无可用卡
            // With no usable card, this screen opens the add-card flow itself and finishes.
            // userInfo may be null here, so the id and name can be null.
            Bundle bundle = new Bundle();
            bundle.putString("pageTag", pageTag);
            bundle.putString("idCardNo", userInfo != null ? userInfo.getCertificateNo() : null);
            bundle.putString("userName", userInfo != null ? userInfo.getCustomerName() : null);
            ModuleLauncher.getInstance().launchWithExtras(AddHBDebitCardActivity.this, "dmlife://addHuanbeiDebitCard", bundle);
            finish();
        }
    }

    /**
     * Attached only to the add-new row, which is built only when cards is non-empty, so userInfo
     * is set when it runs.
     */
    private View.OnClickListener addCardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("pageTag", pageTag);
            bundle.putString("idCardNo", userInfo.getCertificateNo());
            bundle.putString("userName", userInfo.getCustomerName());
            ModuleLauncher.getInstance().launchWithExtras(AddHBDebitCardActivity.this, "dmlife://addHuanbeiDebitCard", bundle);

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Any Banner post closes this screen; the event's content is not read.
     */
    public void onEvent(Banner noop) {
        finish();
    }

    /**
     * Only marks the list stale; the reload happens on the next onResume.
     */
    public void onEvent(Event event) {
        needsRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading only when flagged avoids a new request every time the user returns from the
        // next screen.
        if (needsRefresh) {
            loadCardData();
            needsRefresh = false;
        }
    }

}
