package cn.solleza.dmfinance.ui;

import com.network.http.client.request.HttpRequest;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.BindInfo;
import cn.solleza.projectfoundation.fund.BankSummary;
import cn.solleza.projectfoundation.fund.HbDebitCard;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.NameValue;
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

public class AvailableBanksActivity extends BaseActivity {
    private LoadingDialog loadingDialog;
    /**
     * Replaced only when a response carries a non-empty bank list, so an empty or null list in a
     * later response leaves the previous rows in place.
     */
    private List<BankSummary> banks = new ArrayList<BankSummary>();
    private String accountType;//账户类型
    private String fundType;//基金类型
    private String fundCode; //基金code
    /**
     * This field and the portfolio and callback fields below are filled from the intent's data URI
     * only; with no URI they keep false or null, and string concatenation in the bank click turns
     * a null into the literal text "null".
     */
    private boolean isOpenAccount;
    private String callbackKey;
    private boolean isPortfolioPay = false;
    private String portfolioCode = null;
    private String portfolioAmount = null;

    private LinearLayout cardsLayout;
    /**
     * Must run after setUpViewWithResId has inflated activity_available_banks, or the lookup finds
     * no view and populateViews has no container to fill.
     */
    private void bindViews() {
        cardsLayout = (LinearLayout) findViewById(R.id.available_banks_cards_linearlayout);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The join point records this and the bundle; this, the bundle and the join point are
        // wrapped in an invoker handed to traceActivity, and the setup steps themselves live in
        // onCreateBody.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new AvailableBanksActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Order matters: super.onCreate first, then the layout, then reading the intent, binding views
     * and registering on EventBus; the registration is undone in onDestroy.
     */
    static final void onCreateBody(AvailableBanksActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super directly, so this goes through the private
        // super$onCreate forwarder.
        activity.super$onCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_available_banks, R.layout.title_common, R.string.add_invest_card);

        // The data URI is null when the screen is started without one, and every intent-derived
        // field then keeps its default.
        if (activity.getIntent().getData() != null) {
            activity.accountType = activity.getIntent().getData().getQueryParameter("accountType");
            // The query key is spelled "fundttType", and the same key is written into the outgoing
            // bank URI, so callers must use this spelling.
            activity.fundType = activity.getIntent().getData().getQueryParameter("fundttType");
            activity.fundCode = activity.getIntent().getData().getQueryParameter("fundCode");
            // Uri.getBooleanQueryParameter returns the default false when the key is absent;
            // "false" or "0" in any case also give false, and any other value gives true.
            activity.isOpenAccount = activity.getIntent().getData().getBooleanQueryParameter("isOpenAccount",
                    false);
            activity.isPortfolioPay = activity.getIntent().getData().getBooleanQueryParameter("isPortfolioPay",
                    false);
            activity.portfolioCode = activity.getIntent().getData().getQueryParameter("portfolioCode");
            activity.portfolioAmount = activity.getIntent().getData().getQueryParameter("portfolioAmount");
            activity.callbackKey = activity.getIntent().getData().getQueryParameter("callbackKey");
        }
        ActivityHelper.onActivityCreated(activity);
        activity.bindViews();
        EventBus.getDefault().register(activity);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart httpPostJoinPoint;

    static {
        // Builds the static descriptions of the onCreate execution and the HttpClient.httpPost
        // call, which onCreate and loadBindInfo pass to Factory.makeJP.
        Factory factory = new Factory("AvailableBanksActivity.java", AvailableBanksActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.AvailableBanksActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 61);
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 138);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateBody, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts true so the first onResume loads; after that only an Event sets it back to true.
     */
    private boolean reloadOnResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        // For example, create then resume loads once; returning from another screen does not
        // reload unless an Event arrived meanwhile, and then exactly one reload follows.
        if (reloadOnResume) {
            loadBindInfo();
            reloadOnResume = false;
        }
    }

    private List<HbDebitCard> hbDebitCards = new ArrayList<HbDebitCard>();
    /**
     * Starts as an empty object, so the click handlers always have a BindInfo to read; onSuccess
     * replaces it with the server's object.
     */
    private BindInfo bindInfo = new BindInfo(); //添加户行卡
    private void loadBindInfo() {
        // A new dialog is created on each load, and the field then points at the latest one.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        // Both uid and hbUid carry the same user id, and the map is sent as a JSON string body.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        params.put("hbUid", UserInfoProvider.getInstance().getUserId());
        // The "{$}" placeholder in the template is replaced by the user id before
        // RequestUtils.buildUrl completes the URL.
        String url = RequestUtils.buildUrl(this, ApiUrls.investCardsAndBanksUrl.replace("{$}", UserInfoProvider.getInstance().getUserId()));
        String content = new JSONObject(params).toString();
        HttpCallback<BindInfo> callback = new HttpCallback<BindInfo>(){

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if(null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On failure the lists and views are left as they were and only the error view is
                // shown.
                pageLoader.showError(error);
            }

            @Override
            public void onSuccess(BindInfo bindInfo) {
                if(null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Kept even when both lists are empty, because populateViews reads its first-bind
                // flag and description.
                AvailableBanksActivity.this.bindInfo = bindInfo;
                if (null != bindInfo.getBanks() && !bindInfo.getBanks().isEmpty()) {
                    banks.clear();
                    banks.addAll(bindInfo.getBanks());
                }
                if (null != bindInfo.getHbDebitCards() && !bindInfo.getHbDebitCards().isEmpty()) {
                    hbDebitCards.clear();
                    hbDebitCards.addAll(bindInfo.getHbDebitCards());
                }
                populateViews();
            }
        };
        JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{url, content, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new AvailableBanksActivityInvoker(new Object[]{this, url, content, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Delegates straight to HttpClient.httpPost and returns its HttpRequest; the join point
     * argument is not used here.
     */
    static final HttpRequest httpPost(AvailableBanksActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    private void populateViews() {
        // Clearing first stops repeated loads from stacking duplicate rows; the order then is
        // debit-card title and rows, the safety tip, and the bank rows.
        cardsLayout.removeAllViews();
        if (null!= hbDebitCards && !hbDebitCards.isEmpty()) {
            View titleLayout = LayoutInflater.from(this).inflate(R.layout.bank_card_title_layout, cardsLayout, false);
            TextView tableTitle = (TextView) titleLayout.findViewById(R.id.feedback_tip_latte);
            tableTitle.setText(getString(R.string.choose_available_hb_debir_cards));
            cardsLayout.addView(titleLayout);
            for (final HbDebitCard card : hbDebitCards) {
                View cardItemView = LayoutInflater.from(this).inflate(R.layout.list_item_hb_bank_card,
                        cardsLayout, false);
                TextView bankCardName = (TextView) cardItemView.findViewById(R.id.bankCardName);
                TextView bankCardDesc = (TextView) cardItemView.findViewById(R.id.bankCardDesc);
                CjjImageView bankLogoIv = (CjjImageView) cardItemView.findViewById(R.id.bank_logo_image);
                ImageView itemForwardIv = (ImageView) cardItemView.findViewById(R.id.item_forward);
                if (StringUtils.isNotEmpty(card.getLogoUrl())) {
                    // The default drawable is set before the URL load; when the logo URL is empty,
                    // the layout's own image stays.
                    bankLogoIv.setResId(R.drawable.ic_bankcard_logo_default).loadUrl(card.getLogoUrl());
                }
                if (StringUtils.isNotEmpty(card.getShortCardNo())) {
                    // The "$" in the card_suffix string is replaced by the short card number; for
                    // example, a suffix of "($)" with number 1234 turns "Bank" into "Bank(1234)".
                    bankCardName.setText(card.getBankName() + getString(R.string.card_suffix).replace("$", card.getShortCardNo()));
                } else {
                    bankCardName.setText(card.getBankName());
                }
                // Only status 1 makes a card usable: the arrow shows and the click launches; any
                // other status greys the name, hides the arrow and makes the click do nothing.
                if (1 == card.getStatus()) {
                    itemForwardIv.setVisibility(View.VISIBLE);
                } else {
                    bankCardName.setTextColor(getResources().getColor(R.color.app_light_grey));
                    itemForwardIv.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(card.getDesc())) {
                    bankCardDesc.setText(card.getDesc());
                } else {
                    bankCardDesc.setVisibility(View.GONE);
                }
                cardItemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == card.getStatus()) {
                            // This card URI always sends isHbCardUseForInvest=true and the card's
                            // hbCardId, but none of the intent-derived account or portfolio
                            // values.
                            ModuleLauncher.getInstance().launch(AvailableBanksActivity.this,
                                   "dmlife://bindCard?bankCode="+card.getBankCode()
                                            + "&bankName="+card.getBankName()
                                            + "&customerName=" + bindInfo.getCustomerName()
                                            + "&certificateNo=" + bindInfo.getCertificateNo()
                                            + "&mobile=" + bindInfo.getMobile()
                                            + "&shortCardNo=" + card.getShortCardNo()
                                            + "&hbCardId=" + card.getHbCardId()
                                            + "&isHbCardUseForInvest=" + true);
                        }

                    }
                });
                cardsLayout.addView(cardItemView);
            }
        }
        View safeView = LayoutInflater.from(this).inflate(R.layout.layout_available_banks_cards_safe_tip, cardsLayout, false);
        RelativeLayout warnRelative = (RelativeLayout) safeView.findViewById(R.id.warn_relative);
        TextView safeDecs = (TextView) safeView.findViewById(R.id.safeDesc);
        RelativeLayout safeFrameIv = (RelativeLayout) safeView.findViewById(R.id.safeFrame);
        LinearLayout warnFundLlayout = (LinearLayout) safeView.findViewById(R.id.warn_fund_account);
        // The fund-account warning stays visible only when isFirstBind equals 1.
        if (1!=bindInfo.getIsFirstBind()) {
            warnFundLlayout.setVisibility(View.GONE);
        }
        // The warning row is hidden when there are no debit cards, matching the missing card
        // section above.
        if (null==hbDebitCards || hbDebitCards.isEmpty()) {
            warnRelative.setVisibility(View.GONE);
        }
        // An empty description hides the whole safety frame rather than showing a blank text.
        if (StringUtils.isNotEmpty(bindInfo.getDesc())) {
            safeDecs.setText(bindInfo.getDesc());
        } else {
            safeFrameIv.setVisibility(View.GONE);
        }
        cardsLayout.addView(safeView);
        if (null!=banks && !banks.isEmpty()) {
            for (final BankSummary bank : banks) {
                View bankCardItemView = LayoutInflater.from(this).inflate(R.layout.list_item_hb_bank_card,
                        cardsLayout, false);
                TextView bankCardName = (TextView) bankCardItemView.findViewById(R.id.bankCardName);
                CjjImageView bankLogoIv = (CjjImageView) bankCardItemView.findViewById(R.id.bank_logo_image);
                ImageView itemForwardIv = (ImageView) bankCardItemView.findViewById(R.id.item_forward);
                TextView bankCardDesc = (TextView) bankCardItemView.findViewById(R.id.bankCardDesc);
               // Bank rows always show the arrow and are always clickable; there is no status
               // check as there is for cards.
               itemForwardIv.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(bank.getLogoUrl())) {
                    bankLogoIv.setResId(R.drawable.ic_bankcard_logo_default).loadUrl(bank.getLogoUrl());
                }
                bankCardName.setText(bank.getBankName());
                if (StringUtils.isNotEmpty(bank.getDesc())) {
                    bankCardDesc.setText(bank.getDesc());
                } else {
                    bankCardDesc.setVisibility(View.GONE);
                }
                bankCardItemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes on every value read from the launching intent, along with the
                        // customer's name, certificate number and mobile from the latest BindInfo.
                        ModuleLauncher.getInstance().launch(AvailableBanksActivity.this,
                                "dmlife://bindCard?bankCode="+bank.getBankCode()
                                        + "&bankName="+bank.getBankName()
                                        + "&accountType=" + accountType
                                        + "&fundttType=" + fundType
                                        + "&isOpenAccount=" + isOpenAccount
                                        +"&customerName=" + bindInfo.getCustomerName()
                                        + "&certificateNo=" + bindInfo.getCertificateNo()
                                        + "&mobile=" + bindInfo.getMobile()
                                        +"&fundCode=" + fundCode
                                        +"&callbackKey=" + callbackKey
                                        + "&isPortfolioPay=" + isPortfolioPay
                                        + "&portfolioCode=" + portfolioCode
                                        + "&portfolioAmount=" + portfolioAmount
                        );
                    }
                });
                cardsLayout.addView(bankCardItemView);
            }
        }
    }

    /**
     * Any Banner posted on the bus closes this screen.
     */
    public void onEvent(Banner banner) {
        finish();
    }

    public void onEvent(Event event) {
        // Only marks the list stale; the reload happens on the next onResume, not at once.
        reloadOnResume = true;
    }

    public void onEvent(NameValue nameValue) {
        // Only the name "1" closes the screen; other names are ignored.
        if (nameValue.name.equals("1")) {
            finish();
        }
    }
}
