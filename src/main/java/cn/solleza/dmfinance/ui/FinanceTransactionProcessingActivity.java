/*
 * Shows the result screen of a fund trade. onCreate passes the activity, the saved state and a
 * join point to CjjTraceAspect, and onCreateImpl does the setup. That setup reads the account
 * type, fund type and trade mode from the intent's data URI and reads a serialized
 * RedeemOrderDetail from the extras, then binds the views. When an order detail is present, a
 * trade summary row and then a one-step progress view are added to transactionInfoLayout. The
 * right action button opens the assets module with the same account and fund type.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.foundation.log.Logger;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.fund.RedeemOrderDetail;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.solleza.dmfinance.R;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FinanceTransactionProcessingActivity extends BaseActivity {
    private TextView actionRightView;
    private TextView actionLeftView;
    private LinearLayout transactionInfoLayout;


    /**
     * Stays null when the intent has no extras or no "productInfo" extra, and then bindViews adds
     * no rows.
     */
    private RedeemOrderDetail productInfo;

    /**
     * accountType and fundType come from the URI query and are passed unchanged into the assets
     * link, so both stay null when the intent carries no data URI.
     */
    private String accountType;
    private String fundType;
    //交易模式，2、3、5按赎回展示，其余按申购展示
    private String tradeMode;

    private View.OnClickListener myAssetsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // finish() runs after the launch so that going back from the assets screen skips this
            // result page.
            ModuleLauncher.getInstance().launch(FinanceTransactionProcessingActivity.this, "dmlife://myAssets?accountType="+accountType+"&fundttType="+fundType);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreateJoinPoint is set in the static initializer, which runs when the class loads, so
        // it exists before any instance is created.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new FinanceTransactionProcessingCreateCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onCreateImpl(FinanceTransactionProcessingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super.onCreate directly, so it goes through the private
        // instance bridge super$onCreate.
        activity.super$onCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_finance_transaction_fail, R.layout.title_common, R.string.trade_result);

        // Without a data URI all three fields stay null. A null tradeMode makes every
        // equalsIgnoreCase check in addTradeItemView false, so the row is drawn as a purchase.
        if (activity.getIntent().getData() != null){
            activity.accountType = activity.getIntent().getData().getQueryParameter("accountType");
            activity.fundType = activity.getIntent().getData().getQueryParameter("fundttType");
            activity.tradeMode = activity.getIntent().getData().getQueryParameter("mode");
        }

        if (activity.getIntent().getExtras() != null) {
            // getSerializableExtra returns null for a missing key, and a null cast is allowed, so
            // productInfo can still be null here.
            activity.productInfo = (RedeemOrderDetail) activity.getIntent().getSerializableExtra("productInfo");
        }
        // This must run after the fields above are set, because bindViews and the row builders
        // read productInfo and tradeMode.
        activity.bindViews();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("FinanceTransactionProcessingActivity.java", FinanceTransactionProcessingActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.FinanceTransactionProcessingActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 44);
    }

    private void bindViews() {
        actionRightView = (TextView) findViewById(R.id.actionRight);
        actionLeftView = (TextView) findViewById(R.id.actionLeft);
        actionRightView.setOnClickListener(myAssetsClickListener);
        transactionInfoLayout = (LinearLayout) findViewById(R.id.transactionInfoLayout);
        // Both rows dereference productInfo, so they are added only when it is present. The two
        // buttons are wired either way.
        if (null != productInfo) {
            addTradeItemView();
            addProgressView();
        }
    }

    private void addProgressView() {
        // Inflating with the parent but attachToRoot false keeps the container's layout params,
        // and the explicit addView at the end attaches the view once.
        View progressDetailView = LayoutInflater.from(this).inflate(R.layout.layout_trade_progress, transactionInfoLayout, false);
        ((TextView) progressDetailView.findViewById(R.id.stepOneTitle)).setText(StringUtils.isNotEmpty(productInfo.getFailReason()) ?
                productInfo.getFailReason() : getString(R.string.default_transaction_fail_message));
        ((TextView) progressDetailView.findViewById(R.id.stepOneDesc)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Steps two and three and both connector lines are hidden, so only step one is shown,
        // marked as completed.
        progressDetailView.findViewById(R.id.stepThreeDesc).setVisibility(View.GONE);
        progressDetailView.findViewById(R.id.stepThreeTitle).setVisibility(View.GONE);
        progressDetailView.findViewById(R.id.stepThree).setVisibility(View.GONE);
        progressDetailView.findViewById(R.id.stepTwoDesc).setVisibility(View.GONE);
        progressDetailView.findViewById(R.id.stepTwoTitle).setVisibility(View.GONE);
        progressDetailView.findViewById(R.id.stepTwo).setVisibility(View.GONE);
        progressDetailView.findViewById(R.id.lineTwo).setVisibility(View.GONE);
        progressDetailView.findViewById(R.id.lineOne).setVisibility(View.GONE);
        progressDetailView.findViewById(R.id.stepOne).setBackgroundResource(R.drawable.ic_progress_completed);
        transactionInfoLayout.addView(progressDetailView);
    }

    private void addTradeItemView() {
        // This row is added before the progress view, so it appears above it.
        View listItemView = LayoutInflater.from(this).inflate(R.layout.list_item_trade, transactionInfoLayout, false);
        ((TextView) listItemView.findViewById(R.id.productName)).setText(productInfo.getFundName());
        ((TextView) listItemView.findViewById(R.id.tradeTime)).setText(productInfo.getCardInfo());
        ((TextView) listItemView.findViewById(R.id.tradeStatus)).setText(R.string.transaction_processing);
        ((TextView) listItemView.findViewById(R.id.tradeStatus)).setTextColor(getResources().getColor(R.color.app_light_grey));
        ((TextView) listItemView.findViewById(R.id.tradeAmount)).setText(productInfo.getTotalAmount());
        try {
            ((TextView) listItemView.findViewById(R.id.tradeStatus)).setTextColor(getResources().getColor(R.color.app_light_grey));
        } catch (Exception e) {
            Logger.error("tradeList", "color is invalid");
        }

        // For example, mode "3" gives the redeem icon and a blue redeem label. Mode "1", any other
        // value, or null gives the purchase icon and an orange-red purchase label.
        if ("2".equalsIgnoreCase(tradeMode) || "3".equalsIgnoreCase(tradeMode) ||
                "5".equalsIgnoreCase(tradeMode)) {
            ((ImageView) listItemView.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_redeem);
            ((TextView) listItemView.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_blue));
            ((TextView) listItemView.findViewById(R.id.tradeAction)).setText(R.string.trade_redeem);
        } else {
            ((ImageView) listItemView.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_purchase);
            ((TextView) listItemView.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView) listItemView.findViewById(R.id.tradeAction)).setText(R.string.trade_purchase);
        }
        transactionInfoLayout.addView(listItemView);
    }
}
