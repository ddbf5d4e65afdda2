/*
 * Shows the signed-in user's bank cards in up to three sections (investment, debit and credit) and
 * offers a next step for each section that has no cards. onCreate passes its setup to a tracing
 * aspect. onCreateAdvice builds the layout, calls initViews (which starts loadCards) and registers
 * with EventBus. loadCards posts the user's ids through the same tracing path, and on success it
 * refills the card lists and status fields that renderCards and the click listeners read. Banner,
 * Token and Sentinel events only set a flag, so the cards are fetched again at the next onResume,
 * not at once.
 */
package cn.solleza.dmprofile.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.BankCardAdapter;
import cn.solleza.foundation.customview.BaseGridView;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.CardList;
import cn.solleza.projectfoundation.model.BankCard2;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.model3.Sentinel;
import cn.solleza.projectfoundation.model3.Token;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;
import cn.solleza.projectfoundation.ModuleLauncher;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.network.http.client.request.HttpRequest;

public class MyBankCardActivity extends BaseActivity {
    /**
     * Taken from the response's customer name, and also pushed into UserInfoProvider as extra info
     * whenever a non-empty value arrives.
     */
    private String bankUserId;

    private TextView loginText;
    private LinearLayout cardContainer;

    /**
     * Dialogs are kept in fields so the inner button listeners can reach them to dismiss them.
     */
    private MessageDialog openAccountDialog;
    private MessageDialog addCreditCardDialog;
    /**
     * Set by any of the EventBus handlers and read and cleared in onResume, so several events
     * before one resume cause a single reload.
     */
    private boolean needsReload = false;

    /**
     * The three lists are cleared and refilled in place by each successful load; renderCards and
     * the adapters built from them read these same instances.
     */
    private List<BankCard2> loanCards = new ArrayList<>();
    private List<BankCard2> creditCards = new ArrayList<>();
    private List<BankCard2> investCards = new ArrayList<>();
    /**
     * Stays null until a response carries a non-empty user status; null is handled like "CREATED"
     * by renderCards and the credit-card listener.
     */
    private String auditStatus = null;
    /**
     * Compared against "0" when labelling the empty investment section, and against "1" to decide
     * whether tapping it opens the banks module directly.
     */
    private String openAccountState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the execution join point from the static part set up in the static block, then
        // hands the activity, bundle and join point to the tracing aspect as a closure instead of
        // running the setup inline.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new MyBankCardOnCreateCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Holds the real onCreate body; it receives the same activity and bundle that onCreate packed
     * into the closure, so it works through the activity parameter rather than this.
     */
    static final void onCreateAdvice(final MyBankCardActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // The superclass onCreate must run before the layout is set up, and this static method
        // can't call super itself, hence the private bridge method.
        activity.super$onCreate(savedInstanceState);

        activity.setUpViewWithResId(R.layout.activity_my_bankcard, R.layout.title_common, R.string.my_bankcards);

        activity.initViews();
        // Registration is undone in onDestroy; the onEvent methods below only receive events while
        // the activity is registered.
        EventBus.getDefault().register(activity);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {

        cardContainer = (LinearLayout) findViewById(R.id.bank_card_linearlayout);

        loginText = (TextView) findViewById(R.id.login_text);
        loginText.setOnClickListener(loginClickListener);


        // The full-page loader stays up for the first load, so onFailure can tell a failed first
        // load (show the page error) from a failed later reload (only hide the dialog).
        pageLoader.showLoading();

        loadCards();
    }

    private void loadCards() {
        showLoadingDialog();

        Map<String, Object> param = new HashMap<>();
        // uid and hbUid both carry the same user id, and the id is also put into the URL by
        // replacing the "{$}" placeholder in the cards URL.
        param.put("uid", UserInfoProvider.getInstance().getUserId());
        param.put("userToken", UserInfoProvider.getInstance().getUserToken());
        param.put("hbUid", UserInfoProvider.getInstance().getUserId());
        String url = RequestUtils.buildUrl(this, ApiUrls.cardsUrl.replace("{$}", UserInfoProvider.getInstance().getUserId()));
        String content = new JSONObject(param).toString();
        String httpUrl = url;
        String httpContent = content;
        // The POST is not issued here directly: url, content and this callback go into the traced
        // closure, and postRequest is the method that passes them to HttpClient.httpPost.
        HttpCallback httpCallback = new HttpCallback<CardList>() {
            @Override
            public void onSuccess(CardList cardList) {
                hideLoadingDialog();

                // A null response skips every update, so renderCards redraws whatever the lists
                // and status fields already held.
                if (null != cardList) {
                    // Each list is cleared even when the response has no cards of that kind, so a
                    // section that was emptied on the server shows its empty placeholder after a
                    // reload.
                    investCards.clear();
                    if (null != cardList.getInvestCards() && !cardList.getInvestCards().isEmpty()) {
                        investCards.addAll(cardList.getInvestCards());
                    }
                    loanCards.clear();
                    if (null != cardList.getHbDebitCards() && !cardList.getHbDebitCards().isEmpty()) {
                        loanCards.addAll(cardList.getHbDebitCards());
                    }
                    creditCards.clear();
                    if (null != cardList.getHbCreditCards() && !cardList.getHbCreditCards().isEmpty()) {
                        creditCards.addAll(cardList.getHbCreditCards());
                    }
                    // Status, customer name and account state are only overwritten by non-empty
                    // values; an empty or missing value keeps what an earlier load stored.
                    if (StringUtils.isNotEmpty(cardList.getUserStatus())) {
                        auditStatus = cardList.getUserStatus();
                    }
                    if (StringUtils.isNotEmpty(cardList.getHbCustomerName())) {
                        bankUserId = cardList.getHbCustomerName();
                        UserInfoProvider.getInstance().setExtraInfo(bankUserId);
                    }
                    if (StringUtils.isNotEmpty(cardList.getOpenFundAccount())) {
                        openAccountState = cardList.getOpenFundAccount();
                    }

                }

                renderCards();
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // The page loader is only showing during the first load, so a first-load failure
                // becomes the page error view, while a later failure just closes the loading
                // dialog.
                if (pageLoader.isShowing()) {
                    pageLoader.showError(error);
                } else {
                    hideLoadingDialog();
                }
            }
        };
        JoinPoint joinPoint = Factory.makeJP(cardsJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
        // Wraps the POST in a call join point built from cardsJoinPoint, whose signature describes
        // HttpClient.httpPost(url, content, callback), so the tracing aspect sees the network
        // call.
        CjjTraceAspect.aspectOf().traceNetworkCall(new MyBankCardRequestCall(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    private void renderCards() {

        // Every load rebuilds the container from scratch; without this, each reload would append
        // another copy of all sections.
        cardContainer.removeAllViews();


        // The investment section is left out entirely on the HUANBEI channel; the debit and credit
        // sections are always drawn.
        if (AppChannel.getInstance().getChannel(this) != AppChannel.Channel.HUANBEI) {
            //投资卡 title
            View typeTittleView = LayoutInflater.from(this).inflate(R.layout.bank_card_title_layout, cardContainer, false);
            TextView titletv = (TextView) typeTittleView.findViewById(R.id.feedback_tip_latte);
            titletv.setText(getString(R.string.title_latter_bankcards));
            cardContainer.addView(typeTittleView);
            if (null != investCards && !investCards.isEmpty()) {
                View bankCardsView = LayoutInflater.from(this).inflate(R.layout.layout_bankcard_gridview, cardContainer, false);
                BaseGridView bankCardsGridView = (BaseGridView) bankCardsView.findViewById(R.id.card_gridview);
                BankCardAdapter investCardAdapter = new BankCardAdapter(this, investCards, "invest");
                // A transparent selector, so grid cells show no highlight when pressed.
                bankCardsGridView.setSelector(new ColorDrawable(0));
                bankCardsGridView.setAdapter(investCardAdapter);
                cardContainer.addView(bankCardsView);
            } else {
                View addBankCardView = LayoutInflater.from(this).inflate(R.layout.add_bank_card, cardContainer, false);
                TextView addBankCardText = (TextView) addBankCardView.findViewById(R.id.addBankCardText);
                // With no investment cards, the label asks the user to open an account when the
                // state is "0"; any other value, null included, asks them to add an investment
                // card.
                if ("0".equals(openAccountState)) {
                    addBankCardText.setText(getString(R.string.add_latte_card_open_account));
                } else {
                    addBankCardText.setText(getString(R.string.add_invest_card));
                }
                // The tap is handled by openAccountClickListener, which checks openAccountState
                // again when it is clicked.
                addBankCardView.setOnClickListener(openAccountClickListener);
                cardContainer.addView(addBankCardView);
            }

        }


        //借记卡 title
        View typeTittleView = LayoutInflater.from(this).inflate(R.layout.bank_card_title_layout, cardContainer, false);
        TextView titletv = (TextView) typeTittleView.findViewById(R.id.feedback_tip_latte);
        titletv.setText(getString(R.string.title_hb_debit_cards));
        cardContainer.addView(typeTittleView);

        //借记卡
        if (null != loanCards && !loanCards.isEmpty()) {
            View loanCardView = LayoutInflater.from(this).inflate(R.layout.layout_bankcard_gridview, cardContainer, false);
            BaseGridView loanCardsGridView = (BaseGridView) loanCardView.findViewById(R.id.card_gridview);
            BankCardAdapter loanCardAdapter = new BankCardAdapter(this, loanCards, "loan");
            loanCardsGridView.setSelector(new ColorDrawable(0));
            loanCardsGridView.setAdapter(loanCardAdapter);
            cardContainer.addView(loanCardView);
        } else {
            View addLoanCardView = LayoutInflater.from(this).inflate(R.layout.add_bank_card, cardContainer, false);
            TextView addLoanCardText = (TextView) addLoanCardView.findViewById(R.id.addBankCardText);
            ImageView addLoanCardImage = (ImageView) addLoanCardView.findViewById(R.id.addBankCardImage);

            // AUDITING and DENIED look the same: a "not passed" message, no add icon and a white
            // background. ACCEPTED shows the add-debit-card text with the icon. null or CREATED
            // shows the not-opened message. Any other status keeps the layout's default text.
            if ("AUDITING".equals(auditStatus)) {
                addLoanCardText.setText(getString(R.string.no_pass_hb_check));
                addLoanCardText.setTextColor(getResources().getColor(R.color.b2));
                addLoanCardImage.setVisibility(View.GONE);
                addLoanCardView.setBackgroundColor(getResources().getColor(R.color.app_white));
            } else if ("ACCEPTED".equals(auditStatus)) {
                addLoanCardText.setText(getString(R.string.add_hb_debit_card));
                addLoanCardImage.setVisibility(View.VISIBLE);
            } else if ("DENIED".equals(auditStatus)) {
                addLoanCardText.setText(getString(R.string.no_pass_hb_check));
                addLoanCardText.setTextColor(getResources().getColor(R.color.b2));
                addLoanCardImage.setVisibility(View.GONE);
                addLoanCardView.setBackgroundColor(getResources().getColor(R.color.app_white));
            } else if (null == auditStatus || "CREATED".equals(auditStatus)) {
                addLoanCardText.setText(getString(R.string.no_open_hb_loan));
                addLoanCardText.setTextColor(getResources().getColor(R.color.b2));
                addLoanCardImage.setVisibility(View.GONE);
                addLoanCardView.setBackgroundColor(getResources().getColor(R.color.app_white));
            }

            // The listener is attached whatever the status, but it only acts on ACCEPTED.
            addLoanCardView.setOnClickListener(debitCardClickListener);
            cardContainer.addView(addLoanCardView);
        }

        //信用卡 title
        View creditCardTitleView = LayoutInflater.from(this).inflate(R.layout.bank_card_title_layout, cardContainer, false);
        TextView titletv0 = (TextView) creditCardTitleView.findViewById(R.id.feedback_tip_latte);
        TextView des = (TextView) creditCardTitleView.findViewById(R.id.title_des);
        des.setVisibility(View.VISIBLE);
        titletv0.setText(getString(R.string.title_hb_credit_cards));
        // The credit-card section title always carries the extra description line, which the other
        // two section titles leave hidden.
        des.setText(getString(R.string.max_five_bankcard));
        cardContainer.addView(creditCardTitleView);


        //信用卡
        if (null != creditCards && !creditCards.isEmpty()) {
            View creditCardView = LayoutInflater.from(this).inflate(R.layout.layout_bankcard_gridview, cardContainer, false);
            BaseGridView creditCardsGridView = (BaseGridView) creditCardView.findViewById(R.id.card_gridview);
            BankCardAdapter creditCardAdapter = new BankCardAdapter(this, creditCards, "credit");
            // Only the credit adapter receives the audit status; the investment and debit adapters
            // are built without it.
            creditCardAdapter.setCreditStatus(auditStatus);
            creditCardsGridView.setSelector(new ColorDrawable(0));
            creditCardsGridView.setAdapter(creditCardAdapter);
            cardContainer.addView(creditCardView);
        } else {
            View loanCardView = LayoutInflater.from(this).inflate(R.layout.add_bank_card, cardContainer, false);
            TextView addLoanCardText = (TextView) loanCardView.findViewById(R.id.addBankCardText);
            ImageView addLoanCardImage = (ImageView) loanCardView.findViewById(R.id.addBankCardImage);

            // Same status mapping as the debit placeholder, except that null or CREATED only
            // changes the text and keeps the layout's icon and background.
            if ("AUDITING".equals(auditStatus)) {
                addLoanCardText.setText(getString(R.string.no_pass_hb_check));
                addLoanCardText.setTextColor(getResources().getColor(R.color.b2));
                addLoanCardImage.setVisibility(View.GONE);
                loanCardView.setBackgroundColor(getResources().getColor(R.color.app_white));
            } else if ("ACCEPTED".equals(auditStatus)) {
                addLoanCardText.setText(getString(R.string.add_hb_credit_card));
                addLoanCardImage.setVisibility(View.VISIBLE);
            } else if ("DENIED".equals(auditStatus)) {
                addLoanCardText.setText(getString(R.string.no_pass_hb_check));
                addLoanCardText.setTextColor(getResources().getColor(R.color.b2));
                addLoanCardImage.setVisibility(View.GONE);
                loanCardView.setBackgroundColor(getResources().getColor(R.color.app_white));
            } else if (null == auditStatus || "CREATED".equals(auditStatus)) {
                addLoanCardText.setText(getString(R.string.add_hb_credit_card_open_loan));
            }

            // creditCardClickListener treats null or CREATED differently from the debit listener:
            // it offers to open an account instead of doing nothing.
            loanCardView.setOnClickListener(creditCardClickListener);
            cardContainer.addView(loanCardView);
        }
    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleLauncher.getInstance().launch(MyBankCardActivity.this, "dmlife://login");
        }
    };
    private View.OnClickListener openAccountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only "1" counts as an opened account; every other value, null included, shows the
            // dialog, whose confirm button opens the same banks route.
            if ("1".equals(openAccountState)) {
                ModuleLauncher.getInstance().launch(MyBankCardActivity.this, "dmlife://banks");
            } else {
                //弹窗提示开户
                openAccountDialog = new MessageDialog(MyBankCardActivity.this);
                openAccountDialog.setTitleText(R.string.open_account_tip);
                openAccountDialog.setMessageText(R.string.open_account_desc);
                openAccountDialog.setNegativeButton(R.string.open_account_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAccountDialog.dismiss();
                    }
                });
                openAccountDialog.setPositiveButton(R.string.open_account_go, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAccountDialog.dismiss();
                        ModuleLauncher.getInstance().launch(MyBankCardActivity.this, "dmlife://banks");
                    }
                });
                openAccountDialog.show();
            }
        }
    };

    private View.OnClickListener debitCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("ACCEPTED".equals(auditStatus)) {
                String hasNoCardsBound = loanCards.isEmpty() ? "=true" : "=false";
                ModuleLauncher.getInstance().launch(MyBankCardActivity.this, "dmlife://bindDebitCard?hasNoCardsBound" + hasNoCardsBound);
            }
        }
    };
    private View.OnClickListener creditCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACCEPTED goes straight to binding a credit card, null or CREATED offers to open an
            // account first, and AUDITING, DENIED or any other status does nothing.
            if ("ACCEPTED".equals(auditStatus)) {
                ModuleLauncher.getInstance().launch(MyBankCardActivity.this, "dmlife://bindCreditCard");
            } else if (null == auditStatus || "CREATED".equals(auditStatus)) {
                //提示开户
                addCreditCardDialog = new MessageDialog(MyBankCardActivity.this);
                addCreditCardDialog.setTitleText(R.string.add_credit_card_tip);
                addCreditCardDialog.setMessageText(R.string.add_credit_card_desc);
                addCreditCardDialog.setNegativeButton(R.string.open_account_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addCreditCardDialog.dismiss();
                    }
                });
                addCreditCardDialog.setPositiveButton(R.string.now_open, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addCreditCardDialog.dismiss();
                        // Applying needs a user id, so with an empty one the user is asked to log
                        // in again instead.
                        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                            ModuleLauncher.getInstance().launch(MyBankCardActivity.this, "dmlife://huanbeiApply");
                        } else {
                            showReloginDialog();
                        }
                    }
                });
                addCreditCardDialog.show();
            }
        }
    };

    private void showReloginDialog() {
        // A fresh local dialog each time, with only a confirm button; it is final so the button's
        // listener can dismiss it.
        final MessageDialog dialog = new MessageDialog(this, 1);
        dialog.setMessageText(R.string.latte_hb_re_login_tip);
        dialog.setPositiveButton(R.string.latte_hb_login_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ModuleLauncher.getInstance().launch(MyBankCardActivity.this, "dmlife://login");
            }
        });
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateAdvice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * All three handlers only set the flag, so no reload runs while the activity is in the
     * background; onResume performs it.
     */
    public void onEvent(Banner banner) {
        needsReload = true;
    }

    public void onEvent(Token token) {
        needsReload = true;
    }

    public void onEvent(Sentinel sentinel) {
        needsReload = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            // The flag is cleared before loading, so events that arrive during the request mark a
            // further reload for the next resume.
            needsReload = false;
            loadCards();
        }
    }

    @Override
    protected void reload() {
        loadCards();
    }

    /**
     * Static parts are created once in the static block and reused for every join point built in
     * onCreate and loadCards.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart cardsJoinPoint;

    static {
        // Describes, once per class, the traced httpPost call and the onCreate execution; the
        // strings and numbers are passed to Factory exactly as written.
        Factory factory = new Factory("MyBankCardActivity.java", MyBankCardActivity.class);
        cardsJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 90);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmprofile.ui.MyBankCardActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 59);
    }

    /**
     * Sends the cards request and returns the HttpRequest from HttpClient.httpPost; the result and
     * any failure reach the caller through the callback built in loadCards.
     */
    static final HttpRequest postRequest(MyBankCardActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }
}
