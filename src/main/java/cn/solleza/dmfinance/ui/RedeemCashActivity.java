/*
 * Redeems a coupon's cash amount to one of the user's bank cards after the user enters a
 * verification code. onCreate reads couponId and amount from the launch URI and shows a loader.
 * fetchCardList fills the shared cards list, makes the first card the selection and calls
 * refreshCardList to build a collapsed card list under the selected-card header. The code button
 * runs sendVcode, which stores seqNo. Submit checks that a card, a code and seqNo are all present
 * before submitRedeem posts them with couponId. A Banner event on the default EventBus sets
 * needRefresh, so the cards are fetched again on the next onResume.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmfinance.adapter.CreditCardAdapter;
import cn.solleza.foundation.animation.SlideAnimation;
import cn.solleza.foundation.customview.AutoExpandedListView;
import cn.solleza.foundation.customview.CjjEditTextWithKeyboard;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.TimeButton;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.PhoneFormatter;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.model3.Marker;
import cn.solleza.projectfoundation.model.BankCard2;
import cn.solleza.projectfoundation.model.SequenceNo;
import cn.solleza.projectfoundation.fund.CardsResponse;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;
import com.network.http.client.request.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class RedeemCashActivity extends BaseActivity {
    private TextView cashMoney;//可赎回金额
    private TextView mobileInput;
    private CjjEditTextWithKeyboard vcodeInput;
    private TimeButton vcodeButton;
    private View vcodeSeparator;
    private TextView submitButton;
    private TextView addBankCardText;
    private TextView bankNameText;
    private TextView addDebitCreditCard;
    private View bankCardRelative;
    private View cardListLayout;
    private ImageView creditCardsExpandIcon;
    private CjjImageView bankLogoImage;
    private AutoExpandedListView bankCardList;
    private CreditCardAdapter bankCardAdapter;
    private View addCardLayout;
    private TextView errorText;
    /**
     * couponId and amount come only from the launch URI and stay null when the intent carries no
     * data.
     */
    private String couponId;
    private String amount;
    /**
     * Set only when sendVcode succeeds; submit refuses to proceed while it is empty, and
     * submitRedeem sends it with the code.
     */
    private String seqNo;
    private String verifyCode;
    private String callbackKey;
    /**
     * Set by onEvent and cleared in onResume, so any number of Banner events before a resume cause
     * one refetch.
     */
    private boolean needRefresh = false;
    /**
     * The same list instance is handed to CreditCardAdapter, so item positions index straight into
     * it.
     */
    private List<BankCard2> cards = new ArrayList<>();
    /**
     * Null exactly when cards is empty after a fetch; refreshCardList and showSelectedCard require
     * it to be non-null otherwise.
     */
    private BankCard2 selectedCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getData() != null) {
            couponId = getIntent().getData().getQueryParameter("couponId");
            amount = getIntent().getData().getQueryParameter("amount");
            callbackKey = getIntent().getData().getQueryParameter("callbackKey");
        }

        // Must run before initViews, because every findViewById there depends on this layout.
        setUpViewWithResId(R.layout.activity_redeem_cash, R.layout.title_common, R.string.cash_redeem);

        pageLoader.show();
        // fetchCardList is called before initViews, so its callbacks, which reach views through
        // refreshCardList, depend on arriving after initViews has bound them.
        fetchCardList();
        initViews();
        // Registration here is paired with unregister in onDestroy; without it onEvent(Banner) is
        // never delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only records the event; the actual fetch is deferred to onResume.
     */
    public void onEvent(Banner banner) {
        needRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // The flag is cleared before the fetch, so a Banner posted during the request triggers
            // another refresh on a later resume.
            needRefresh = false;
            fetchCardList();
        }
    }

    private void initViews() {
        cashMoney = (TextView) findViewById(R.id.cash_money);
        if (StringUtils.isNotEmpty(amount)) {
            try {
                // amount is parsed as a whole number and divided by 1.0 to get a double for %f,
                // e.g. "150" gives "150.00"; a non-integer such as "1.5" throws, is swallowed, and
                // leaves the field's layout text.
                String value = String.format("%2.2f", (Integer.valueOf(amount) / 1.0));
                cashMoney.setText(value);
            } catch (Exception e) {
            }
        }

        mobileInput = (TextView) findViewById(R.id.mobile_input);
        mobileInput.setText(PhoneFormatter.formatNumber(UserInfoProvider.getInstance().getMobile()));

        vcodeInput = (CjjEditTextWithKeyboard) findViewById(R.id.vcode_input);
        // The watcher enables submit only while the code field is non-empty.
        vcodeInput.addTextChangedListener(verifyCodeWatcher);
        vcodeButton = (TimeButton) findViewById(R.id.vcode_button);
        vcodeSeparator = findViewById(R.id.vcode_seperator);
        vcodeButton.setSeperatorView(vcodeSeparator);
        vcodeButton.setOnClickListener(vcodeClickListener);
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);

        //初始化界面银行卡
        addBankCardText = (TextView) findViewById(R.id.addBankCardText); // 添加银行卡
        addBankCardText.setText(R.string.add_bank_card);
        addCardLayout = findViewById(R.id.addCardLayout);
        // The add-card layout and the add-card text at the bottom of the list both open the bank
        // card module.
        addCardLayout.setOnClickListener(addCardClickListener);

        bankCardRelative = findViewById(R.id.cash_bankcard_relative);
        bankLogoImage = (CjjImageView) findViewById(R.id.selected_credit_bank_logo_image); //银行logo
        bankNameText = (TextView) findViewById(R.id.selected_bank_name_text);//银行名称
        cardListLayout = findViewById(R.id.card_list_layout); //银行卡列表
        // Tapping the selected-card header toggles the card list through expandClickListener.
        bankCardRelative.setOnClickListener(expandClickListener);
        creditCardsExpandIcon = (ImageView) findViewById(R.id.credit_cards_expand_icon); //展开
        bankCardList = (AutoExpandedListView) findViewById(R.id.bankcard_list);// 银行卡列表
        addDebitCreditCard = (TextView) findViewById(R.id.add_debit_credit_card); //添加信用卡
        addDebitCreditCard.setOnClickListener(addCardClickListener);
        errorText = (TextView) findViewById(R.id.error_text);  //错误提示
    }

    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while a slide is still running, so a second tap cannot start a
            // competing animation.
            if (cardListLayout.getAnimation() == null || cardListLayout.getAnimation()
                    .hasEnded()) {
                LinearLayout.LayoutParams creditCardParams = (LinearLayout.LayoutParams) cardListLayout
                        .getLayoutParams();
                // A zero bottom margin is the expanded state, since refreshCardList collapses the
                // list with a negative margin equal to its height; this branch passes 1 to
                // SlideAnimation and enables the icon, the other passes 0 and disables it.
                if (creditCardParams.bottomMargin == 0) {
                    Animation creditCardsExpandAnimation = new SlideAnimation(
                            cardListLayout, 1, false);
                    creditCardsExpandAnimation.setDuration(200);
                    cardListLayout.startAnimation(creditCardsExpandAnimation);
                    creditCardsExpandIcon.setEnabled(true);
                } else {
                    Animation creditCardsExpandAnimation = new SlideAnimation(
                            cardListLayout, 0, false);
                    creditCardsExpandAnimation.setDuration(200);
                    cardListLayout.startAnimation(creditCardsExpandAnimation);
                    creditCardsExpandIcon.setEnabled(false);
                }
            }
        }
    };

    private View.OnClickListener addCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleLauncher.getInstance().launch(RedeemCashActivity.this,
                    "dmlife://myBankCard");
        }
    };

    private View.OnClickListener vcodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendVcode();
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            verifyCode = vcodeInput.getText().toString();
            // Checks run in a fixed order (card, then code, then seqNo), and only the first
            // missing item is shown; an empty seqNo means no code request has succeeded yet.
            if (selectedCard == null || StringUtils.isEmpty(verifyCode)
                    || StringUtils.isEmpty(seqNo)) {
                if (selectedCard == null) {
                    errorText.setText(R.string.please_add_bankcard);
                } else if (StringUtils.isEmpty(verifyCode)) {
                    errorText.setText(R.string.input_verify_code);
                } else if (StringUtils.isEmpty(seqNo)) {
                    errorText.setText(R.string.input_vcode_error);
                }
                return;
            }
            submitRedeem();
        }
    };

    private AdapterView.OnItemClickListener cardItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A card is identified by cardId, falling back to hbCardId when cardId is empty, the
            // same rule refreshCardList and submitRedeem use.
            selectedCard = cards.get(position);
            bankCardAdapter.setSelectedCode(StringUtils.isNotEmpty(cards.get(position).getCardId()) ? cards.get(position).getCardId() : cards.get(position).getHbCardId());
            bankCardAdapter.notifyDataSetChanged();
            showSelectedCard(selectedCard);
            // Clicking the header programmatically runs expandClickListener and slides the list
            // back up after a choice.
            bankCardRelative.performClick();
        }
    };

    private TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing clears any validation message from submit. Submit is enabled even before a
            // code has been requested, which is why the submit listener also checks seqNo.
            if (StringUtils.isNotEmpty(s.toString())) {
                errorText.setText("");
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    /**
     * Each call builds a new adapter over cards and re-collapses the list; with no cards it shows
     * only the add-card prompt.
     */
    private void refreshCardList() {
        if (cards.isEmpty()) {
            addCardLayout.setVisibility(View.VISIBLE);
            bankCardRelative.setVisibility(View.GONE);
        } else {
            addCardLayout.setVisibility(View.GONE);
            bankCardRelative.setVisibility(View.VISIBLE);
            // Assumes selectedCard is non-null here; fetchCardList sets it to the first card
            // whenever it fills the list.
            showSelectedCard(selectedCard);
            String selectedCode = StringUtils.isNotEmpty(selectedCard.getCardId()) ? selectedCard.getCardId() : selectedCard.getHbCardId();
            bankCardAdapter = new CreditCardAdapter(this, cards, selectedCode);
            bankCardList.setAdapter(bankCardAdapter);
            bankCardList.setOnItemClickListener(cardItemClickListener);
            // The list is measured before layout so its full height is known for the collapse
            // margin below.
            cardListLayout.measure(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT); //设置一些测量值
            LinearLayout.LayoutParams creditCardListParams = (LinearLayout.LayoutParams) cardListLayout
                    .getLayoutParams();
            // 列表默认收起：底部外边距设为负的列表高度
            creditCardListParams.bottomMargin = -cardListLayout.getMeasuredHeight();
        }
    }

    /**
     * 获取银行卡列表
     */
    private void fetchCardList() {
        Map<String, String> requestParams = new HashMap<>();
        // The token is sent both as a URL query parameter and in the JSON body.
        requestParams.put("userToken", UserInfoProvider.getInstance().getUserToken());
        // The {$} placeholder in the URL template is replaced with the user id.
        String url = RequestUtils.appendParams(ApiUrls.cardsBriefUrl.replace("{$}", UserInfoProvider.getInstance().getUserId()), requestParams);
        String content = new JSONObject(requestParams).toString();
        HttpCallback<CardsResponse> callback = new HttpCallback<CardsResponse>() {
            @Override
            public void onSuccess(CardsResponse response) {
                pageLoader.hide();
                if (response != null) {
                    if (response.getCards() != null && !response.getCards().isEmpty()) {
                        cards.clear();
                        cards.addAll(response.getCards());
                        // A refetch always resets the selection to the first card, discarding any
                        // earlier choice.
                        selectedCard = cards.get(0);
                        refreshCardList();
                    } else {
                        // A null response and an empty card list are treated alike: the selection
                        // is cleared so the add-card prompt appears.
                        cards.clear();
                        selectedCard = null;
                        refreshCardList();
                    }
                } else {
                    cards.clear();
                    selectedCard = null;
                    refreshCardList();
                }
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                pageLoader.hide();
                // On failure the previously loaded cards are redrawn unchanged, or the add-card
                // prompt if none were loaded.
                refreshCardList();
            }
        };
        HttpRequest request = HttpClient.httpPost(url, content, callback);
    }

    private void sendVcode() {
        showProgressDialog(getString(R.string.processing));
        Map params = new HashMap<>();
        params.put("uid", UserInfoProvider.getInstance().getUserId());

        // Here the {$} placeholder carries the fixed business type "redeemCash" rather than a user
        // id.
        String url = RequestUtils.buildUrl(this, ApiUrls.transVcodeUrl.replace("{$}", "redeemCash"));
        String content = new JSONObject(params).toString();
        HttpCallback<SequenceNo> callback = new HttpCallback<SequenceNo>() {
            @Override
            public void onSuccess(SequenceNo response) {
                hideLoadingDialog();
                // The returned sequence number must be sent back with the code in submitRedeem;
                // the button then starts its countdown.
                seqNo = response.getSeqNo();
                vcodeButton.startCountDown();
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                hideLoadingDialog();
                // The button is reset so the user can ask again, and the server message is shown,
                // or a generic retry text when none is given.
                vcodeButton.reset();
                errorText.setText(error != null ? error.getMessage() : getString(R.string.message_retry_later));
            }
        };

        HttpRequest request = HttpClient.httpPost(url, content, callback);
    }

    private void submitRedeem() {
        showProgressDialog(getString(R.string.processing));
        Map params = new HashMap<>();
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("seqNo", seqNo);
        params.put("vcode", verifyCode);
        // Only one card identifier is sent: cardId when present, otherwise hbCardId, and neither
        // if both are empty.
        if (selectedCard != null) {
            if (StringUtils.isNotEmpty(selectedCard.getCardId())) {
                params.put("cardId", selectedCard.getCardId());
            } else if (StringUtils.isNotEmpty(selectedCard.getHbCardId())) {
                params.put("hbCardId", selectedCard.getHbCardId());
            }
        }
        params.put("couponId", couponId);

        String url = RequestUtils.buildUrl(this, ApiUrls.redeemCashUrl);
        String content = new JSONObject(params).toString();
        // The success body is taken as a raw string and never parsed; any success finishes the
        // page.
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onError(Request request, Exception e, HttpError error) {
                hideLoadingDialog();
                errorText.setText(error != null ? error.getMessage() : getString(R.string.message_retry_later));
            }

            @Override
            public void onSuccess(String response) {
                hideLoadingDialog();
                ToastUtil.showToast(RedeemCashActivity.this, getString(R.string.cash_redeem_success), Toast.LENGTH_SHORT);
                // After finishing, the coupons page is opened on its activated tab (relativeUrl
                // holds a URL-encoded path), and a Marker is posted to the default EventBus.
                finish();
                ModuleLauncher.getInstance().launch(RedeemCashActivity.this,
                        "dmlife://wm?relativeUrl=%2Flatteweb%2Fcoupons?selectedTab=ACTIVATED");
                EventBus.getDefault().post(new Marker());
            }
        };
        HttpRequest request = HttpClient.httpPost(url, content, callback);
    }

    private void showSelectedCard(BankCard2 card) {
        // The default logo is set as the resource before the URL load starts; cards with no logo
        // URL show only the default.
        if (StringUtils.isNotEmpty(card.getLogoUrl())) {
            bankLogoImage.setResId(R.drawable.ic_bankcard_logo_default).loadUrl(card.getLogoUrl());
        } else {
            bankLogoImage.setImageResource(R.drawable.ic_bankcard_logo_default);
        }
        String bankCardTxt = "";
        if (StringUtils.isNotEmpty(card.getBankName())) {
            bankCardTxt = card.getBankName();
        }
        if (StringUtils.isNotEmpty(card.getTailNumber())) {
            // The tail number replaces %s in the brackets string and is appended after a space,
            // e.g. name "X" and tail "1234" give "X " plus the filled brackets text; with no bank
            // name, the text starts with that space.
            bankCardTxt += " " + getString(R.string.brackets).replace("%s", card.getTailNumber());
        }
        bankNameText.setText(bankCardTxt);
    }

}
