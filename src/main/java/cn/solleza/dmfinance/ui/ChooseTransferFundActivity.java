/*
 * Lets the user pick one fund from a list supplied by the caller and reports the choice back over
 * EventBus. initActivity reads the selected fund code and the fund list (extra "hqbs"). setupList
 * then binds them to a TransferFundAdapter inside a pull-to-refresh list that has pulling turned
 * off. Tapping a row marks it selected, posts a ValueHolder wrapping that MonetaryFundProduct, and
 * finishes the activity.
 */
package cn.solleza.dmfinance.ui;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.solleza.dmfinance.adapter.TransferFundAdapter;
import cn.solleza.projectfoundation.model3.ValueHolder;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.MonetaryFundProduct;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseTransferFundActivity extends BaseActivity {
    private String selectedFundCode;
    /**
     * The list starts empty but is replaced by the "hqbs" extra whenever extras exist. It becomes
     * null if that key is absent, and setupList then installs no adapter.
     */
    private List<MonetaryFundProduct> funds = new ArrayList<>();
    private PullToRefreshListView fundListView;
    private TransferFundAdapter fundAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        // As in the other screens, onCreate only wraps this call in a join point and passes it to
        // CjjTraceAspect.traceActivity; initActivity holds the setup.
        CjjTraceAspect.aspectOf().traceActivity(new ChooseTransferFundActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void initActivity(ChooseTransferFundActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_choose_transfer_fund_activity, R.layout.title_common, R.string.choose_transfer_fund);
        // Without any extras, selectedFundCode stays null and funds stays the empty list, so the
        // screen shows no rows.
        if (activity.getIntent().getExtras() != null) {
            activity.selectedFundCode = activity.getIntent().getStringExtra("selectedFundCode");
            activity.funds = (List<MonetaryFundProduct>) activity.getIntent().getSerializableExtra("hqbs");
        }

        ActivityHelper.onActivityCreated(activity);


        activity.setupList();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("ChooseTransferFundActivity.java", ChooseTransferFundActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.ChooseTransferFundActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 30);
    }

    private void setupList() {
        fundListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Mode.DISABLED turns off pulling in both directions, so the widget behaves as a plain
        // scrolling list.
        fundListView.setMode(PullToRefreshBase.Mode.DISABLED);
        fundListView.setPullToRefreshOverScrollEnabled(false);


        // When funds is null, neither the adapter nor the click listener is set, and taps do
        // nothing.
        if (funds != null) {
            fundAdapter = new TransferFundAdapter(this, funds, selectedFundCode);
            fundListView.setAdapter(fundAdapter);
            fundListView.setOnItemClickListener(itemClickListener);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 1 is treated as the first fund, so one is subtracted before indexing. With
            // 3 funds, position 3 gives index 2 and passes (3 > 2), while position 4 fails (3 > 3)
            // and is ignored.
            if (funds.size() > position - 1) {
                fundAdapter.setSelectedCode(funds.get(position - 1).getFundCode());
                fundAdapter.notifyDataSetChanged();
                // The post happens before finish, so whichever subscriber is registered on
                // EventBus receives the chosen product.
                EventBus.getDefault().post(new ValueHolder(funds.get(position - 1)));

                finish();
            }
        }
    };
}
