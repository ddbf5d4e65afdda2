/*
 * Lists bank cards in one of two modes, chosen by whether the intent carries extras. In picker
 * mode the cards come from the "bankCards" extra. Tapping one marks it selected, posts it on the
 * EventBus as a Session and closes the screen. In own-cards mode (myBankCards true) the cards are
 * fetched with an HTTP GET to the purchase-params URL. The response shows either the card list or
 * an empty-state layout, and it is also posted as a ConfigHolder. Both modes share the bankCards
 * list with the adapter and offer an "add card" footer that opens the banks route. A Banner or
 * Event received on the EventBus sets needRefresh, and onResume then reloads the cards once.
 */
package cn.solleza.dmfinance.ui;

import com.network.http.client.request.HttpRequest;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.solleza.dmfinance.adapter.ChooseBankCardAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.model3.ConfigHolder;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.Session;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.BankCardInfo;
import cn.solleza.projectfoundation.fund.FundDetail;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ChooseBankCardActivity extends BaseActivity {
    private String accountType;
    private View.OnClickListener addCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleLauncher.getInstance().launch(ChooseBankCardActivity.this, "dmlife://banks?accountType=" + (StringUtils.isNotEmpty(ChooseBankCardActivity.this.accountType) ? ChooseBankCardActivity.this.accountType : "") + "&fundttType=" + (StringUtils.isNotEmpty(ChooseBankCardActivity.this.fundttType) ? ChooseBankCardActivity.this.fundttType : ""));
        }
    };
    private View.OnClickListener addCardOpenAccountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleLauncher.getInstance().launch(ChooseBankCardActivity.this, "dmlife://banks?accountType=" + (StringUtils.isNotEmpty(ChooseBankCardActivity.this.accountType) ? ChooseBankCardActivity.this.accountType : "") + "&fundttType=" + (StringUtils.isNotEmpty(ChooseBankCardActivity.this.fundttType) ? ChooseBankCardActivity.this.fundttType : "&isOpenAccount=true"));
        }
    };
    /**
     * This same list instance is handed to the adapter; the code only clears and refills it and
     * never reassigns the field, so notifyDataSetChanged reflects the new contents.
     */
    private List<BankCardInfo> bankCards = new ArrayList();
    private ChooseBankCardAdapter bankCardAdapter;
    private PullToRefreshListView bankCardList;
    private String cardId;
    private RelativeLayout noBankCardLayout;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // list positions are shifted by one for the pull-to-refresh header
            ChooseBankCardActivity.this.bankCardAdapter.setSelectedCode(ChooseBankCardActivity.this.bankCards.get(position - 1).getCardId());
            ChooseBankCardActivity.this.bankCardAdapter.notifyDataSetChanged();
            // The Session event carries the tapped card to whoever is subscribed, and then the
            // screen closes.
            EventBus.getDefault().post(new Session(ChooseBankCardActivity.this.bankCards.get(position - 1)));
            ChooseBankCardActivity.this.finish();
        }
    };
    private RelativeLayout addBankCardLayout;
    private LoadingDialog loadingDialog;
    /**
     * True when the cards are fetched from the server, false when they are supplied in the intent
     * extras.
     */
    private boolean myBankCards;
    /**
     * Set by the EventBus handlers and read in onResume, so several events that arrive while the
     * screen is in the background cause only one reload.
     */
    private boolean needRefresh = false;
    private String productCode;
    private String fundttType;
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new ChooseBankCardActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onCreateBody(ChooseBankCardActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        // The title starts empty and is set below once the mode is known.
        activity.setUpView(R.layout.activity_choose_bank_cards, R.layout.title_common, "");
        if (activity.getIntent().getData() != null) {
            activity.accountType = activity.getIntent().getData().getQueryParameter("accountType");
            activity.fundttType = activity.getIntent().getData().getQueryParameter("fundttType");
            activity.productCode = activity.getIntent().getData().getQueryParameter("productCode");
            activity.cardId = activity.getIntent().getData().getQueryParameter("cardId");
        }
        ActivityHelper.onActivityCreated(activity);
        // cards passed in extras: pick one of them; otherwise list the user's own cards
        if (activity.getIntent().getExtras() != null) {
            activity.setTitle(R.string.choose_bank_cards);
            // If the extra is absent the list stays empty, and the picker shows only the add-card
            // footer.
            List<BankCardInfo> bankCards = (List) activity.getIntent().getSerializableExtra("bankCards");
            if (bankCards != null) {
                activity.bankCards.addAll(bankCards);
            }
            activity.myBankCards = false;
        } else {
            activity.myBankCards = true;
            activity.setTitle(R.string.my_bank_cards);
            // The fetch is started before initViews creates the adapter and list view that the
            // response callback updates.
            activity.loadBankCards();
        }
        activity.initViews();
        // Registration lets the onEvent handlers below receive Banner and Event posts; it is
        // undone in onDestroy.
        EventBus.getDefault().register(activity);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart httpGetJoinPoint;

    static {
        Factory factory = new Factory("ChooseBankCardActivity.java", ChooseBankCardActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.ChooseBankCardActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 81);
        // The static part for the httpGet call site is prepared once, alongside the onCreate one.
        httpGetJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 139);
    }

    private void initViews() {
        this.noBankCardLayout = (RelativeLayout) findViewById(R.id.no_bankcard_relative);
        this.addBankCardLayout = (RelativeLayout) findViewById(R.id.addBankCardRelative);
        // The empty-state "add card" button uses the open-account variant of the banks route,
        // while the footer uses the plain one.
        this.addBankCardLayout.setOnClickListener(this.addCardOpenAccountClickListener);
        this.bankCardList = (PullToRefreshListView) findViewById(R.id.bankCardList);
        // Pull-to-refresh is switched off, so the widget only serves as a list that can take a
        // footer; reloads come from onResume instead.
        this.bankCardList.setMode(PullToRefreshBase.Mode.DISABLED);
        this.bankCardList.setPullToRefreshOverScrollEnabled(false);
        // Only picker mode gets item clicks and an immediate footer. In own-cards mode the rows
        // are not clickable, and the footer is added after the first non-empty response.
        if (!this.myBankCards) {
            this.footerView = LayoutInflater.from(this).inflate(R.layout.footer_add_bank_card, (ViewGroup) this.bankCardList.getRefreshableView(), false);
            this.footerView.setOnClickListener(this.addCardClickListener);
            this.bankCardList.getRefreshableView().setOnItemClickListener(this.itemClickListener);
            this.bankCardList.getRefreshableView().addFooterView(this.footerView);
        }
        // The incoming cardId is passed on as the preselected card, together with the mode flag.
        this.bankCardAdapter = new ChooseBankCardAdapter(this, this.bankCards, this.cardId, this.myBankCards);
        this.bankCardList.getRefreshableView().setAdapter(this.bankCardAdapter);
    }

    private void loadBankCards() {
        // Each call creates a new dialog and replaces the field, so the callbacks dismiss the most
        // recent one.
        this.loadingDialog = new LoadingDialog(this, R.string.loading, true);
        this.loadingDialog.show();
        Map<String, String> params = new HashMap();
        if (StringUtils.isNotEmpty(this.accountType)) {
            params.put("accountType", this.accountType);
        }
        // The product code is sent under the key fundCode; both optional keys are left out when
        // empty.
        if (StringUtils.isNotEmpty(this.productCode)) {
            params.put("fundCode", this.productCode);
        }
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        // The common request parameters are added to the same map after the session fields.
        RequestUtils.putCommonParams(this, params);
        HttpCallback<FundDetail> callback = new HttpCallback<FundDetail>() {
            @Override
            public void onResponse(FundDetail fundDetail) {
                if (ChooseBankCardActivity.this.loadingDialog != null && ChooseBankCardActivity.this.loadingDialog.isShowing()) {
                    ChooseBankCardActivity.this.loadingDialog.dismiss();
                }
                // The full response is broadcast even when it holds no cards.
                EventBus.getDefault().post(new ConfigHolder(fundDetail));
                // A null or empty card list shows the empty-state layout and returns before the
                // list and footer are touched.
                if (fundDetail.getCards() == null || fundDetail.getCards().isEmpty()) {
                    ChooseBankCardActivity.this.noBankCardLayout.setVisibility(View.VISIBLE);
                    return;
                }
                ChooseBankCardActivity.this.noBankCardLayout.setVisibility(View.GONE);
                // Clearing before adding replaces the previous contents instead of appending to
                // them after a reload.
                ChooseBankCardActivity.this.bankCards.clear();
                ChooseBankCardActivity.this.bankCards.addAll(fundDetail.getCards());
                // A null check keeps the footer to a single instance: in picker mode it already
                // exists, and after the first load it is reused.
                if (ChooseBankCardActivity.this.footerView == null) {
                    ChooseBankCardActivity.this.footerView = LayoutInflater.from(ChooseBankCardActivity.this).inflate(R.layout.footer_add_bank_card, (ViewGroup) ChooseBankCardActivity.this.bankCardList.getRefreshableView(), false);
                    ChooseBankCardActivity.this.footerView.setOnClickListener(ChooseBankCardActivity.this.addCardClickListener);
                    ChooseBankCardActivity.this.bankCardList.getRefreshableView().addFooterView(ChooseBankCardActivity.this.footerView);
                }
                ChooseBankCardActivity.this.bankCardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, Exception e, HttpError httpError) {
                if (ChooseBankCardActivity.this.loadingDialog != null && ChooseBankCardActivity.this.loadingDialog.isShowing()) {
                    ChooseBankCardActivity.this.loadingDialog.dismiss();
                }
                // The error is shown through the pageLoader provided by BaseActivity, after the
                // dialog is dismissed.
                ChooseBankCardActivity.this.pageLoader.showError(httpError);
            }
        };
        // The target is null because httpGet is static, and the arguments mirror the httpGet call:
        // url, params map and callback.
        JoinPoint joinPoint = Factory.makeJP(httpGetJoinPoint, this, null, new Object[]{ApiUrls.purchaseParamsUrl, params, callback});
        // The invoker's array follows the parameter order of buildHttpGetCall: activity, url,
        // params, callback, join point.
        CjjTraceAspect.aspectOf().traceNetworkCall(new ChooseBankCardActivityMapInvoker(new Object[]{this, ApiUrls.purchaseParamsUrl, params, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Returns the request handle from HttpClient.httpGet for the given url, query map and
     * callback.
     */
    static final HttpRequest buildHttpGetCall(ChooseBankCardActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both event types only mark the list as stale; the reload waits for onResume.
     */
    public void onEvent(Banner banner) {
        this.needRefresh = true;
    }

    public void onEvent(Event event) {
        this.needRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.needRefresh) {
            // The flag is cleared before reloading, so the next reload needs a new event; for
            // example, two Banner posts while paused lead to one request.
            this.needRefresh = false;
            loadBankCards();
        }
    }
}
