/*
 * Shows one held fund position: asset totals, a breakdown of the last day's profit, a profit trend
 * chart, the trade history, and the redeem, purchase and dividend-option actions. onCreate reads
 * the fund from the launching URI's query, binds the views and calls loadData. loadData sends a
 * holdings request and, unless onlyProfitTrend is set, a trade-list request; the infoLoaded and
 * holdLoaded flags make renderProductInfo run once both callbacks have arrived. renderProductInfo
 * fills every section from productInfo and tradeHistory and calls showProfitChart, which sets up
 * the line chart and passes the points to buildChartData. EventBus events received while the
 * activity is registered can close the screen, switch or submit a dividend option, or mark the
 * data stale so onResume reloads it.
 */
package cn.solleza.dmfinance.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmfinance.listener.InstructionDialogListener;
import cn.solleza.dmfinance.chart.ChartMarkerView;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.NumberFormatUtil;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.model3.Caption;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.StringValue;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.AssetOverview;
import cn.solleza.projectfoundation.fund.MobileContext;
import cn.solleza.projectfoundation.fund.ProfitHistoryItem;
import cn.solleza.projectfoundation.fund.TradeList;
import cn.solleza.projectfoundation.fund.TradeItem;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ProductHoldActivity extends BaseActivity {
    /**
     * Pattern used to parse profitUpdatedAt when renderProductInfo shortens the update label.
     */
    private static String dateFormatPattern = "yyyy-MM-dd";
    /**
     * Only showTradeRecord has an initializer, and onCreate overwrites it with the query value,
     * which is null when the parameter is absent; null just fails the "1" test later. fundTtType
     * starts from the URI but is replaced by the server's marketing type on each render.
     */
    private String fundName, fundCode, accountType, fundTtType, showTradeRecord = "0";
    private String portfolioId;
    /**
     * Set by any Event posted through EventBus; onResume reads it to decide whether to reload,
     * then clears it.
     */
    private boolean needsRefresh = false;
    private TextView totalAssetView, accumulateProfitView, lastDayProfitView, updatedAtView, notAssignedProfitView, notAssignedProfitLabelView;
    private RelativeLayout lastDayFrame, emptyProductLayout, broadcastLayout;
    private LinearLayout tradeHistoryLayout, transactionsContainer;
    private TextView transactionReminderView, leftActionView, rightActionView;
    private TextView broadcastTextView;
    /**
     * Dividend-option row added to transactionsContainer; the reference is kept so the next render
     * can remove it before inflating a fresh one.
     */
    private View bonusOptionItem;
    /**
     * Current dividend choice, sent in the bonusOptions link. It is set from productInfo on each
     * render and from a confirmed Caption event.
     */
    private int dividendType;
    private LineChart profitChart;
    /**
     * Trade-list result; it stays at its previous value when the request fails, and
     * renderProductInfo treats null or an empty list as no trades.
     */
    private TradeList tradeHistory;
    private AssetOverview productInfo;
    private MessageDialog profitDialog;
    private TextView experientialDescView;
    private View experientialFrame;
    /**
     * True when the URI carries onlyProfitTrend=1 (case-insensitive). It skips the trade-list
     * request, hides the tab switch and pins the broadcast banner to the bottom.
     */
    private boolean onlyProfitTrend;

    /**
     * Completion flags for the two requests in loadData. Each callback renders only after it sees
     * the other flag set, so the screen is built once per load, whichever response arrives last.
     */
    private boolean infoLoaded = false, holdLoaded = false;

    private View.OnClickListener lastDayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Restricted funds, as decided by isProfitRestricted, get no breakdown dialog;
            // updateLastDayStyle greys the row so it looks inactive to match.
            if (!isProfitRestricted()) {
                showLastDayProfitDialog();
            }
        }
    };

    private View.OnClickListener fundDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // fundName goes through RequestUtils.encode because it may hold characters that break
            // a query string; accountType and fundCode are appended as they are.
            ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://productDetail?accountType=" + accountType + "&productCode=" + fundCode + "&fundName=" + RequestUtils.encode(fundName));
        }
    };

    private View.OnClickListener broadcastClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // bizType=1 is passed unchanged to the trade list screen together with the current
            // account and fund.
            ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://pTradeList?accountType=" + accountType + "&productCode=" + fundCode + "&bizType=1");
        }
    };

    /**
     * Attached to the total asset views so their taps are consumed without any effect.
     */
    private View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    private View.OnClickListener notAssignedProfitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A new dialog is built on every tap, and the HTML string resource is rendered through
            // Html.fromHtml so its markup appears styled.
            final MessageDialog dialog = new MessageDialog(ProductHoldActivity.this, 1);
            dialog.setThemeColor(getResources().getColor(R.color.app_dark_red));
            dialog.setTitle(R.string.not_assigned_profit_no_unit).setMessage(Html.fromHtml(getString(R.string.explaination_not_assigned))).setPositiveButton(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    };

    /**
     * renderProductInfo swaps this in for non-restricted funds, so the label and explain icon stop
     * opening the not-assigned dialog once that field shows held units.
     */
    private View.OnClickListener noOpExplainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    private RadioGroup.OnCheckedChangeListener productSwitchListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Switches between the profit trend panel and the trade history panel; any checked id
            // other than tradeRecordCheck shows the trend.
            if (checkedId == R.id.tradeRecordCheck) {
                findViewById(R.id.accumulate_trendency).setVisibility(View.GONE);
                findViewById(R.id.trade_history_frame).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.accumulate_trendency).setVisibility(View.VISIBLE);
                findViewById(R.id.trade_history_frame).setVisibility(View.GONE);
            }
        }
    };
    /**
     * Shared by loadData and the dividend request. onResume checks whether it is showing so it
     * does not start a second load on top of one in progress.
     */
    private LoadingDialog loadingDialog;

    /**
     * Shows and sets the view only when there is text. With empty or null text the view keeps its
     * visibility and earlier text, so a reload that lacks a value leaves the old value on screen.
     */
    private void setTextIfNotEmpty(TextView view, String text) {
        if (StringUtils.isNotEmpty(text) && view != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a data URI every fund field stays null except showTradeRecord's default, and the
        // title is set with a null name.
        if (getIntent().getData() != null) {
            fundName = getIntent().getData().getQueryParameter("fundName");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundTtType = getIntent().getData().getQueryParameter("fundttType");
            showTradeRecord = getIntent().getData().getQueryParameter("showTradeRecord");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
            // Any other value, including a missing parameter, shows the full screen with both
            // tabs.
            onlyProfitTrend = "1".equalsIgnoreCase(getIntent().getData().getQueryParameter("onlyProfitTrend"));
        }

        setUpView(R.layout.activity_product_hold, R.layout.title_common_action_text, fundName);
        // Insets the title by 70dp from each edge of the title bar so a long fund name stays clear
        // of the action text.
        findViewById(R.id.title_text).setPadding(ScreenUtils.dpToPx(this, 70), 0, ScreenUtils.dpToPx(this, 70), 0);
        // bindViews must run before loadData, because the request callbacks write into the views
        // it looks up.
        bindViews();
        loadData();

        // Registered for the lifetime of the activity and unregistered in onDestroy. EventBus
        // dispatches to the public onEvent methods below according to the event's parameter type.
        EventBus.getDefault().register(this);
    }

    /**
     * Sets the left axis bounds, widening any range narrower than 0.05 evenly around its middle.
     * For yMax 1.02 and yMin 1.00 the span is 0.02, so 0.015 is added on each side, giving 1.035
     * and 0.985. Wider ranges are applied unchanged.
     */
    private void setChartYRange(LineChart chart, float yMax, float yMin) {
        if (yMax - yMin < 0.05) {
            chart.getAxisLeft().setAxisMaxValue(yMax + (0.05f - (yMax - yMin)) / 2);
            chart.getAxisLeft().setAxisMinValue(yMin - (0.05f - (yMax - yMin)) / 2);
        } else {
            chart.getAxisLeft().setAxisMaxValue(yMax);
            chart.getAxisLeft().setAxisMinValue(yMin);
        }
    }

    /**
     * 展示收益走势图表
     *
     * @param profitHistory 产品每日收益历史数据
     */
    private void showProfitChart(List<ProfitHistoryItem> profitHistory) {
        // Null or empty history hides the chart and its unit label and shows the empty-profit
        // layout instead.
        if (profitHistory != null && !profitHistory.isEmpty()) {
            // Reverses the list in place, so the list object inside productInfo is reordered too.
            // After this, index 0 supplies the start label, and the last index supplies the end
            // label and the highlighted point.
            Collections.reverse(profitHistory);
            findViewById(R.id.chart_unit).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyProfitLayout).setVisibility(View.GONE);
            profitChart.setDescription(null);
            // Touch stays on so the click listener set below still fires, while drag, scale, pinch
            // and tap highlighting are off so the chart never moves or changes its marker.
            profitChart.setTouchEnabled(true);
            profitChart.setDragEnabled(false);

            profitChart.setScaleEnabled(false);
            profitChart.setPinchZoom(false);
            profitChart.setHighlightPerTapEnabled(false);
            //x轴
            XAxis xAxis = profitChart.getXAxis();
            xAxis.setDrawGridLines(false);// 去掉网格
            // The X axis draws no labels because its values are only slot indices; the dates
            // appear in the separate startTime and endTime views.
            xAxis.setDrawLabels(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setAxisLineColor(getResources().getColor(R.color.app_tip));//x轴颜色

            //y轴
            YAxis yAxis = profitChart.getAxisLeft();
            yAxis.removeAllLimitLines();
            yAxis.setYOffset(0f);
            yAxis.setGridColor(getResources().getColor(R.color.app_tip));
            yAxis.setAxisLineColor(getResources().getColor(R.color.app_tip));
            yAxis.setSpaceBottom(0f);
            // Five labels forced evenly across the axis range that buildChartData sets, each
            // formatted by MoneyAxisFormatter with two decimals and thousands separators.
            yAxis.setLabelCount(5, true);//设置Y轴label数量
            yAxis.setTextColor(getResources().getColor(R.color.app_light_grey));
            yAxis.setDrawLimitLinesBehindData(true);
            yAxis.setValueFormatter(new MoneyAxisFormatter());
            //屏蔽右边的坐标
            profitChart.getAxisRight().setEnabled(false);

            profitChart.getLegend().setEnabled(false);   // Hide the legend

            // Must run after the axis setup and before the margin checks below, which read the Y
            // bounds of the data set here.
            buildChartData(profitHistory);

            ((TextView) findViewById(R.id.startTime)).setText(profitHistory.get(0).getDate());

            // With fewer than 6 points the start label is made invisible but still takes up its
            // space in the layout.
            if (profitHistory.size() < 6) {
                ((TextView) findViewById(R.id.startTime)).setVisibility(View.INVISIBLE);
            }

            // Fewer than 30 points fill only the left part of the 30-slot X axis that
            // buildChartData builds, so the end label is moved left to sit under the last point.
            if (profitHistory.size() < 30) {
                try {
                    TextView endView = (TextView) findViewById(R.id.endTime);
                    endView.setText(profitHistory.get(profitHistory.size() - 1).getDate());

                    // The plot width is the screen width minus 60dp, split into 29 gaps between 30
                    // slots. The right margin is the gap width times the number of empty slots,
                    // plus 10dp, capped at the screen width minus 75dp. On a 1080px screen at 3px
                    // per dp, dd is 900 and a is 31; 10 points give b = 620 and c = 650, d is 855,
                    // so the margin is 650.
                    int dd = (ScreenUtils.getDisplayMetrics(this).widthPixels - ScreenUtils.dpToPx(this, 60));
                    int a = dd / 29;
                    int b = a * (30 - profitHistory.size());
                    int c = b + ScreenUtils.dpToPx(this, 10);

                    int d = ScreenUtils.getDisplayMetrics(this).widthPixels - ScreenUtils.dpToPx(this, 75);
                    int margin = Math.min(c, d);

                    RelativeLayout.LayoutParams endViewLp = (RelativeLayout.LayoutParams) endView.getLayoutParams();
                    endViewLp.rightMargin = margin;

                } catch (Exception e) {
                }
            } else {
                ((TextView) findViewById(R.id.endTime)).setText(profitHistory.get(profitHistory.size() - 1).getDate());
            }

            // The checks run from the smallest magnitude to the largest, so the last match wins: a
            // value reaching 10 gives a 20dp left margin, 100 gives 15dp, 1000 gives 10dp and
            // 10000 gives 5dp, which leaves more room for longer axis labels. A max of 250 matches
            // the first two checks and ends at 15dp; below 10 the layout's margin stays.
            if (profitChart.getYMax() >= 10f || profitChart.getYMin() <= -10f) {
                RelativeLayout.LayoutParams chartLp = (RelativeLayout.LayoutParams) profitChart.getLayoutParams();
                chartLp.leftMargin = ScreenUtils.floatDpToPx(this, 20f);
            }
            if (profitChart.getYMax() >= 100f || profitChart.getYMin() <= -100f) {
                RelativeLayout.LayoutParams chartLp = (RelativeLayout.LayoutParams) profitChart.getLayoutParams();
                chartLp.leftMargin = ScreenUtils.floatDpToPx(this, 15f);
            }
            if (profitChart.getYMax() >= 1000f || profitChart.getYMin() <= -1000f) {
                RelativeLayout.LayoutParams chartLp = (RelativeLayout.LayoutParams) profitChart.getLayoutParams();
                chartLp.leftMargin = ScreenUtils.floatDpToPx(this, 10f);
            }
            if (profitChart.getYMax() >= 10000f || profitChart.getYMin() <= -10000f) {
                RelativeLayout.LayoutParams chartLp = (RelativeLayout.LayoutParams) profitChart.getLayoutParams();
                chartLp.leftMargin = ScreenUtils.floatDpToPx(this, 5f);
            }
            // The marker only appears through the programmatic highlight on the next lines,
            // because tap highlighting is disabled above.
            ChartMarkerView mv = new ChartMarkerView(this, R.layout.layout_marker_content);

            profitChart.setMarkerView(mv);
            // Highlights the last x index of data set 0, which is the line set, so the newest
            // value carries the marker as soon as the chart is drawn.
            profitChart.highlightValue(new Highlight(profitHistory.size() - 1, 0));
            profitChart.invalidate();

            profitChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the chart opens the full profit history for this fund;
                    // portfolioId goes through RequestUtils.emptyIfNull before being appended.
                    ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://profitHistory?accountType=" + accountType + "&fundCode=" + fundCode + "&fundName=" + RequestUtils.encode(fundName) + "&portfolioId=" + RequestUtils.emptyIfNull(portfolioId));
                }
            });
        } else {
            findViewById(R.id.chart_unit).setVisibility(View.GONE);
            // The chart view itself is hidden as well, and buildChartData makes it visible again
            // when a later render has data.
            profitChart.setVisibility(View.GONE);
            findViewById(R.id.emptyProfitLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Y axis label formatter. A small negative value such as -0.001 formats as "-0.00", which is
     * rewritten to "0.00" so a zero label never shows a sign.
     */
    public class MoneyAxisFormatter implements YAxisValueFormatter {
        private DecimalFormat formatter = new DecimalFormat("###,##0.00");

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            String text = formatter.format(value);
            if ("-0.00".equalsIgnoreCase(text)) {
                text = "0.00";
            }
            return text;
        }
    }

    /**
     * 根据历史数据建立图表的数据集
     *
     * @param data 历史数据
     */
    private void buildChartData(List<ProfitHistoryItem> data) {
        // The X axis always has at least 30 slots labelled by index, so a short history fills only
        // the left part and the horizontal scale stays fixed; a longer history gets one slot per
        // point.
        ArrayList<String> xVals = new ArrayList<>();
        int length = data.size() < 30 ? 30 : data.size();
        for (int idx = 0; idx < length; idx++) {
            xVals.add(String.valueOf(idx));
        }

        ArrayList<Entry> yVals = new ArrayList<>();
        for (int idx = 0; idx < data.size(); idx++) {
            // Entry takes the value and the x index, so point idx sits in slot idx in the same
            // order as the reversed list.
            yVals.add(new Entry(data.get(idx).getProfit(), idx));
        }

        // A second data set holds only the last entry and draws a single circle marking the latest
        // value; it assumes data is non-empty, which showProfitChart checks first.
        ArrayList<Entry> yValsend = new ArrayList<>();
        yValsend.add(yVals.get(data.size() - 1));

        LineDataSet lineSet = new LineDataSet(yVals, "line dataset");
        LineDataSet pointSet = new LineDataSet(yValsend, "point dataset");

        lineSet.setColor(getResources().getColor(R.color.app_dark_red));
        lineSet.setCircleColor(getResources().getColor(R.color.app_dark_red));
        lineSet.setLineWidth(1f);
        lineSet.setCircleRadius(3f);
        // The line set draws no circles of its own; only pointSet below draws one, at the last
        // entry.
        lineSet.setDrawCircles(false);
        lineSet.setDrawCircleHole(false);
        lineSet.setValueTextSize(9f);
        lineSet.setDrawFilled(true);
        lineSet.setDrawValues(false);
        // Transparent highlight lines mean the programmatic highlight shows only the marker view,
        // with no crosshair.
        lineSet.setHighLightColor(Color.TRANSPARENT);

        // The latest point is drawn in dark red when it is zero or above and in green when it is
        // below zero; the line itself is always dark red.
        if (yVals.get(data.size() - 1).getVal() >= 0) {
            pointSet.setColor(getResources().getColor(R.color.app_dark_red));
            pointSet.setCircleColor(getResources().getColor(R.color.app_dark_red));
        } else {
            pointSet.setColor(getResources().getColor(R.color.app_green));
            pointSet.setCircleColor(getResources().getColor(R.color.app_green));
        }

        pointSet.setLineWidth(1f);
        pointSet.setCircleRadius(3f);
        pointSet.setDrawCircles(true);
        pointSet.setDrawCircleHole(false);
        pointSet.setValueTextSize(9f);
        pointSet.setDrawFilled(true);
        pointSet.setDrawValues(false);
        pointSet.setHighLightColor(Color.TRANSPARENT);

        // Fills from the line down to the bottom of the visible axis rather than to zero, so the
        // shaded area always lies under the curve whatever the sign of the values.
        lineSet.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return dataProvider.getYChartMin();
            }
        });

        //动态设置y轴的最大值和最小值
        if (lineSet.getYMax() != lineSet.getYMin()) {
            // When the values vary, 10% of the span is added above and below. Max 5 and min 1 give
            // a span of 4 and bounds of 5.4 and 0.6; setChartYRange then still widens any span
            // under 0.05.
            float defaultMax = lineSet.getYMax() + Math.abs(lineSet.getYMax() - lineSet.getYMin()) * 0.1f;
            float defaultMin = lineSet.getYMin() - Math.abs(lineSet.getYMax() - lineSet.getYMin()) * 0.1f;
            setChartYRange(profitChart, defaultMax, defaultMin);
        } else if (data.size() == 1) {
            if (data.get(0).getProfit() > 0) {
                profitChart.getAxisLeft().setAxisMaxValue(lineSet.getYMax() * 1.2f);
                profitChart.getAxisLeft().setAxisMinValue(0);
            } else {
                profitChart.getAxisLeft().setAxisMinValue(lineSet.getYMax() * 1.2f);
                profitChart.getAxisLeft().setAxisMaxValue(0);
            }
        } else {
            // Several equal values: a positive 2 gives 1.6 to 2.4, a negative -2 gives -2.4 to
            // -1.6, and all zeros fall back to a fixed range of -10 to 50.
            if (lineSet.getYMax() > 0) {
                setChartYRange(profitChart, lineSet.getYMax() * 1.2f, lineSet.getYMin() * 0.8f);
            } else if (lineSet.getYMin() < 0) {
                setChartYRange(profitChart, lineSet.getYMax() * 0.8f, lineSet.getYMin() * 1.2f);
            } else {
                profitChart.getAxisLeft().setAxisMaxValue(50f);
                profitChart.getAxisLeft().setAxisMinValue(-10f);
            }
        }

        // The drawable fill is used from API level 18; older devices get a plain fill color
        // instead.
        if (Build.VERSION.SDK_INT >= 18) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            lineSet.setFillDrawable(drawable);
        } else {
            lineSet.setFillColor(Color.parseColor("#00000000"));
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // The line set is added first, so it is data set index 0, which the highlight in
        // showProfitChart refers to.
        dataSets.add(lineSet); // add the datasets
        dataSets.add(pointSet); // add the datasets

        LineData lineData = new LineData(xVals, dataSets);
        // Setting the data here lets showProfitChart read getYMax and getYMin from the chart right
        // after this returns.
        profitChart.setData(lineData);
        profitChart.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        // Both flags are reset before any request goes out, so flags left over from an earlier
        // load cannot trigger an early render.
        infoLoaded = holdLoaded = false;

        if (!onlyProfitTrend) {
            // In profit-trend-only mode the trade list is never requested and its flag is preset,
            // so rendering waits only for the holdings response.
            fetchTradeHistory();
        } else {
            holdLoaded = true;
        }
        fetchDetailInfo();
    }

    private void fetchTradeHistory() {


        Map<String, String> params = new HashMap<>(); //请求参数：
        RequestUtils.putCommonParams(this, params);
        String uid = UserInfoProvider.getInstance().getUserId();
        // Fills the URL template placeholders with the user id, the user id followed by DEFAULT,
        // and the fund code; the common parameters go in the query map.
        String url = ApiUrls.PRODUCT_TRADE_LIST_URL.replace("{$1}", uid).replace("{$2}", uid + "DEFAULT").replace("{$3}", fundCode);

        HttpCallback<TradeList> callback = new HttpCallback<TradeList>() {
            @Override
            public void onSuccess(TradeList result) {
                tradeHistory = result;
                holdLoaded = true;
                if (infoLoaded) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    renderProductInfo();
                }
            }

            @Override
            public void onError(Request request, Exception e, HttpError cjjError) {
                // An error is handled like an empty result: the flag is still set, and if the
                // holdings have arrived the screen renders with whatever tradeHistory already
                // held.
                holdLoaded = true;
                if (infoLoaded) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    renderProductInfo();
                }
            }
        };

        HttpClient.httpGet(url, params, callback);

    }

    private void fetchDetailInfo() {
        Map<String, String> params = new HashMap<>(); //请求参数：
        // Sends account, fund, session, user id and token. portfolioId is added only when it is
        // present, and then the common parameters are merged in.
        params.put("accountType", accountType);
        params.put("fundCode", fundCode);
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        if (StringUtils.isNotEmpty(portfolioId)) {
            params.put("portfolioId", portfolioId);
        }
        RequestUtils.putCommonParams(this, params);

        String url = ApiUrls.PRODUCT_HOLD_URL;

        HttpCallback<AssetOverview> callback = new HttpCallback<AssetOverview>() {

            @Override
            public void onSuccess(AssetOverview result) {
                productInfo = result;
                infoLoaded = true;
                // Renders only when the trade list is done; otherwise fetchTradeHistory's callback
                // renders. A null result skips rendering here, but productInfo has already been
                // overwritten with null.
                if (holdLoaded) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (result != null) {
                        renderProductInfo();
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e, HttpError cjjError) {
                // Sets infoLoaded without rendering. A trade-list callback that arrives later
                // calls renderProductInfo, which then shows the productInfo from any earlier
                // successful load, or nothing if there is none.
                infoLoaded = true;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (cjjError != null) {
                    ToastUtil.showToast(ProductHoldActivity.this, cjjError.getMessage(), Toast.LENGTH_SHORT);
                    // Error code 1006 also opens the login page with the stored mobile number and
                    // isGoBack=true, after the server message has been shown.
                    if (cjjError.getCode() == 1006L) {
                        ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    // With no server error object, only a generic retry-later message is shown.
                    ToastUtil.showText(ProductHoldActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        };
        HttpClient.httpGet(url, params, callback);
    }

    /**
     * Looks up every view the renderers write into and attaches the fixed listeners. Views whose
     * content depends on a response get their listeners in renderProductInfo instead.
     */
    private void bindViews() {
        experientialDescView = (TextView) findViewById(R.id.experientialDesc);
        experientialFrame = findViewById(R.id.experientialFrame);

        TextView actionTextView = (TextView) findViewById(R.id.title_action_text);
        actionTextView.setText(R.string.fund_detail);
        actionTextView.setOnClickListener(fundDetailClickListener);

        totalAssetView = (TextView) findViewById(R.id.totalAsset);
        // The asset value, its unit and its explain icon all get the no-op listener, so their taps
        // do nothing.
        totalAssetView.setOnClickListener(noOpClickListener);
        findViewById(R.id.unit).setOnClickListener(noOpClickListener);
        findViewById(R.id.assetExplain).setOnClickListener(noOpClickListener);
        updatedAtView = (TextView) findViewById(R.id.updatedAt);
        lastDayFrame = (RelativeLayout) findViewById(R.id.lastDayFrame);
        lastDayFrame.setOnClickListener(lastDayClickListener);
        lastDayProfitView = (TextView) findViewById(R.id.lastDayProfit);
        notAssignedProfitView = (TextView) findViewById(R.id.notAssignedProfit);
        notAssignedProfitLabelView = (TextView) findViewById(R.id.notAssignedProfitLabl);

        // The value, its explain icon and its label all open the not-assigned explanation until
        // renderProductInfo replaces two of them for a normal fund.
        notAssignedProfitView.setOnClickListener(notAssignedProfitClickListener);
        findViewById(R.id.notAssignedExplain).setOnClickListener(notAssignedProfitClickListener);
        findViewById(R.id.notAssignedProfitLabl).setOnClickListener(notAssignedProfitClickListener);

        accumulateProfitView = (TextView) findViewById(R.id.accumulateProfit);
        transactionReminderView = (TextView) findViewById(R.id.transactionReminder);
        emptyProductLayout = (RelativeLayout) findViewById(R.id.emptyProductLayout);

        broadcastLayout = (RelativeLayout) findViewById(R.id.finance_broadcast);
        transactionsContainer = (LinearLayout) findViewById(R.id.transactionsContainer);
        leftActionView = (TextView) findViewById(R.id.leftAction);
        rightActionView = (TextView) findViewById(R.id.rightAction);
        broadcastTextView = (TextView) findViewById(R.id.finance_broadcast_text);
        // The broadcast banner's click is bound here, although the banner becomes visible only
        // when the overview carries broadcast text.
        broadcastLayout.setOnClickListener(broadcastClickListener);

        // In profit-trend-only mode the switch gets no listener and is hidden later.
        if (!onlyProfitTrend) {
            RadioGroup productSwitch = (RadioGroup) findViewById(R.id.productSwitch);
            productSwitch.setOnCheckedChangeListener(productSwitchListener);
        }

        tradeHistoryLayout = (LinearLayout) findViewById(R.id.trade_history_layout);
        profitChart = (LineChart) findViewById(R.id.lineChart);
    }

    /**
     * Restricted funds get a grey label and date and no forward arrow, which matches the click
     * listener ignoring their taps; other funds get app_blue_text and the arrow. It reads
     * productInfo, so it must only run after a successful load.
     */
    private void updateLastDayStyle() {
        TextView lastDayProfitLabelView = (TextView) findViewById(R.id.lastDayProfitLbl);
        // This local lookup shadows the field of the same name; both refer to the view with id
        // updatedAt.
        TextView updatedAtView = (TextView) findViewById(R.id.updatedAt);
        ImageView forwardView = (ImageView) findViewById(R.id.forward);
        if (isProfitRestricted()) {
            lastDayProfitLabelView.setTextColor(getResources().getColor(R.color.app_light_grey));
            updatedAtView.setTextColor(getResources().getColor(R.color.app_light_grey));
            forwardView.setVisibility(View.GONE);
        } else {
            lastDayProfitLabelView.setTextColor(getResources().getColor(R.color.app_blue_text));
            updatedAtView.setTextColor(getResources().getColor(R.color.app_blue_text));
            forwardView.setVisibility(View.VISIBLE);
        }
    }

    private void showLastDayProfitDialog() {
        // Requires productInfo to be loaded. A dialog that is already showing is dismissed and
        // replaced, so repeated taps never stack dialogs.
        if (profitDialog != null && profitDialog.isShowing()) {
            profitDialog.dismiss();
        }
        profitDialog = new MessageDialog(this);
        View profitView = LayoutInflater.from(this).inflate(R.layout.layout_lastdayprofit_dialog, null, false);
        TextView tvTitle = (TextView) profitView.findViewById(R.id.title);
        TextView tvDate = (TextView) profitView.findViewById(R.id.date);
        TextView tvLastdayProfit = (TextView) profitView.findViewById(R.id.last_day_profit);
        TextView tvNavTip = (TextView) profitView.findViewById(R.id.last_day_profit_tip);

        View netChangeRelative = profitView.findViewById(R.id.net_change_relative);
        TextView netChange = (TextView) profitView.findViewById(R.id.net_change);
        TextView netChangeMoney = (TextView) profitView.findViewById(R.id.net_change_money);

        View mediaFeeRelative = profitView.findViewById(R.id.media_fee_relative);
        TextView mediaFeeMoney = (TextView) profitView.findViewById(R.id.media_fee_money);
        TextView mediaFee = (TextView) profitView.findViewById(R.id.media_fee);

        View bonusRelative = profitView.findViewById(R.id.bonus_relative);
        TextView bonus = (TextView) profitView.findViewById(R.id.bonus);
        TextView bonusMoney = (TextView) profitView.findViewById(R.id.bonus_money);

        View decreaseRelative = profitView.findViewById(R.id.decrease_relative);
        TextView decrease = (TextView) profitView.findViewById(R.id.decrease);
        TextView decreaseMoney = (TextView) profitView.findViewById(R.id.decrease_money);

        // The title falls back to the layout text when there is no description, and the date row
        // is hidden when there is no date.
        if (StringUtils.isNotEmpty(productInfo.getProfitUpdatedAtDesc()))
            tvTitle.setText(productInfo.getProfitUpdatedAtDesc());

        if (StringUtils.isNotEmpty(productInfo.getProfitUpdatedAt())) {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(productInfo.getProfitUpdatedAt());
        } else {
            tvDate.setVisibility(View.GONE);
        }

        // The last-day profit is red at zero or above and green below; a missing value shows 0.00
        // in the layout's default color.
        if (StringUtils.isNotEmpty(productInfo.getLastdayProfit())) {
            if (Double.valueOf(productInfo.getLastdayProfit()) >= 0) {
                tvLastdayProfit.setTextColor(getResources().getColor(R.color.app_dark_red));
            } else {
                tvLastdayProfit.setTextColor(getResources().getColor(R.color.app_green));
            }
            tvLastdayProfit.setText(productInfo.getLastdayProfit());
        } else {
            tvLastdayProfit.setText("0.00");
        }

        // On a non-workday (getIsWorkDay not 1) the four breakdown rows keep their layout
        // visibility and only the not-workday tip is filled in.
        if (productInfo.getIsWorkDay() == 1) {
            // When none of the four breakdown items has a label, the no-profit tip replaces the
            // whole breakdown.
            if ((productInfo.getProfitLastdayNavGap() == null || StringUtils.isEmpty(productInfo.getProfitLastdayNavGap().getLabel())) &&
                    (productInfo.getProfitLastdayCharge() == null || StringUtils.isEmpty(productInfo.getProfitLastdayCharge().getLabel())) &&
                    (productInfo.getProfitLastdayBonus() == null || StringUtils.isEmpty(productInfo.getProfitLastdayBonus().getLabel())) &&
                    (productInfo.getProfitLastdayConversion() == null || StringUtils.isEmpty(productInfo.getProfitLastdayConversion().getLabel()))) {
                tvNavTip.setVisibility(View.VISIBLE);
                tvNavTip.setText(getString(R.string.no_profit_now));
            } else {

                tvNavTip.setVisibility(View.GONE);
                // Each of the four rows appears only when its item has a label. Net change and
                // conversion amounts are colored by sign; charge and bonus amounts keep the
                // default color.
                if (productInfo.getProfitLastdayNavGap() == null || StringUtils.isEmpty(productInfo.getProfitLastdayNavGap().getLabel())) {
                    netChangeRelative.setVisibility(View.GONE);
                } else {
                    netChangeRelative.setVisibility(View.VISIBLE);
                    netChange.setText(productInfo.getProfitLastdayNavGap().getLabel());
                    if (productInfo.getProfitLastdayNavGap().getAmount() >= 0) {
                        netChangeMoney.setTextColor(getResources().getColor(R.color.app_dark_red));
                    } else {
                        netChangeMoney.setTextColor(getResources().getColor(R.color.app_green));
                    }
                    // A formatting failure leaves the amount text from the layout in place.
                    try {
                        netChangeMoney.setText(NumberFormatUtil.formatPlain(productInfo.getProfitLastdayNavGap().getAmount(), 2));
                    } catch (Exception e) {
                    }
                }

                if (productInfo.getProfitLastdayCharge() == null || StringUtils.isEmpty(productInfo.getProfitLastdayCharge().getLabel())) {
                    mediaFeeRelative.setVisibility(View.GONE);
                } else {
                    mediaFeeRelative.setVisibility(View.VISIBLE);
                    mediaFee.setText(productInfo.getProfitLastdayCharge().getLabel());
                    try {
                        mediaFeeMoney.setText(NumberFormatUtil.formatPlain(productInfo.getProfitLastdayCharge().getAmount(), 2));
                    } catch (Exception e) {
                    }
                }

                if (productInfo.getProfitLastdayBonus() == null || StringUtils.isEmpty(productInfo.getProfitLastdayBonus().getLabel())) {
                    bonusRelative.setVisibility(View.GONE);
                } else {
                    bonusRelative.setVisibility(View.VISIBLE);
                    bonus.setText(productInfo.getProfitLastdayBonus().getLabel());
                    try {
                        bonusMoney.setText(NumberFormatUtil.formatPlain(productInfo.getProfitLastdayBonus().getAmount(), 2));
                    } catch (Exception e) {
                    }
                }

                if (productInfo.getProfitLastdayConversion() == null || StringUtils.isEmpty(productInfo.getProfitLastdayConversion().getLabel())) {
                    decreaseRelative.setVisibility(View.GONE);
                } else {
                    decreaseRelative.setVisibility(View.VISIBLE);
                    decrease.setText(productInfo.getProfitLastdayConversion().getLabel());
                    if (productInfo.getProfitLastdayConversion().getAmount() >= 0) {
                        decreaseMoney.setTextColor(getResources().getColor(R.color.app_dark_red));
                    } else {
                        decreaseMoney.setTextColor(getResources().getColor(R.color.app_green));
                    }
                    try {
                        decreaseMoney.setText(NumberFormatUtil.formatPlain(productInfo.getProfitLastdayConversion().getAmount(), 2));
                    } catch (Exception e) {
                    }
                }

            }
        } else {
            tvNavTip.setVisibility(View.VISIBLE);
            tvNavTip.setText(getString(R.string.not_workday_no_profit));
        }

        // The dialog is configured only after the content is filled, and it can be cancelled as
        // well as closed with the positive button.
        profitDialog.setContentView(profitView);
        profitDialog.setCancelable(true);
        profitDialog.setThemeColor(getResources().getColor(R.color.app_dark_red));
        profitDialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profitDialog.dismiss();
            }
        });
        profitDialog.show();

    }

    private boolean isProfitRestricted() {
        // A fund is restricted when fundTtType is "1" or the overview marks it as a monetary fund
        // with "1"; productInfo must be non-null.
        return "1".equalsIgnoreCase(fundTtType) || "1".equalsIgnoreCase(productInfo.getMonetaryFund());
    }

    private void renderProductInfo() {
        // Runs once per load after both requests finish. It rebuilds the trade rows and the
        // dividend row from scratch, so a reload triggered from onResume does not duplicate them.
        if (productInfo != null) {

            // Runs before fundTtType is replaced below, so on the first render it sees the value
            // from the launching URI.
            updateLastDayStyle();

            findViewById(R.id.productHoldDetailFrame).setVisibility(View.VISIBLE);

            // Only one of the two headers shows: trend-only mode hides the tab switch, and the
            // normal mode hides the plain trend title.
            if (onlyProfitTrend) {
                findViewById(R.id.productSwitch).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.profitTrendTitle).setVisibility(View.INVISIBLE);
            }

            if (StringUtils.isNotEmpty(productInfo.getTipMsg())) {
                findViewById(R.id.higher_product_frame).setVisibility(View.VISIBLE);
                TextView higher_product_reminder_text = (TextView) findViewById(R.id.higher_product_reminder_text);
                higher_product_reminder_text.setText(productInfo.getTipMsg());
                // The tip opens its link only when one is present; tapping it with no link does
                // nothing.
                higher_product_reminder_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isNotEmpty(productInfo.getTipLink())) {
                            ModuleLauncher.getInstance().open(ProductHoldActivity.this, productInfo.getTipLink());
                        }
                    }
                });
            }
            transactionsContainer.setVisibility(View.VISIBLE);
            dividendType = productInfo.getDividend();
            // From here on fundTtType holds the server's marketing type, which drives
            // isProfitRestricted, the redeem link, the purchase link and the dividend row.
            fundTtType = productInfo.getMarketingType();

            setTextIfNotEmpty(totalAssetView, productInfo.getAssets());
            setTextIfNotEmpty(accumulateProfitView, productInfo.getTotalProfit());
            setTextIfNotEmpty(lastDayProfitView, productInfo.getLastdayProfit());

            if (StringUtils.isNotEmpty(productInfo.getExperientialAssetsDesc())) {
                experientialFrame.setVisibility(View.VISIBLE);
                // The experiential asset text is shown after a plus sign, and tapping the frame
                // opens the experiential summary through InstructionDialogListener.
                experientialDescView.setText(" +" + productInfo.getExperientialAssetsDesc());
                experientialFrame.setOnClickListener(new InstructionDialogListener(this, productInfo.getExperientialSummary()));
            } else {
                experientialFrame.setVisibility(View.GONE);
            }

            // For restricted funds the not-assigned field keeps its label and explanation dialog
            // and shows the float profit.
            if (isProfitRestricted()) {
                // 货币基金， 未分配收益改成浮动收益数据
                ActivityHelper.onMonetaryFundShown(this);
                setTextIfNotEmpty(notAssignedProfitView, productInfo.getFloatProfit());
            } else {
                ActivityHelper.onNormalFundShown(this);

                // For other funds the field shows available units, its label changes to held units
                // and the explain icon is hidden.
                notAssignedProfitLabelView.setText(R.string.hold_number_with_unit);
                findViewById(R.id.notAssignedExplain).setVisibility(View.GONE);

                setTextIfNotEmpty(notAssignedProfitView, productInfo.getAvailableVol());
                setTextIfNotEmpty(accumulateProfitView, productInfo.getTotalProfit());

                findViewById(R.id.notAssignedExplain).setOnClickListener(noOpExplainClickListener);
                findViewById(R.id.notAssignedProfitLabl).setOnClickListener(noOpExplainClickListener);

            }

            findViewById(R.id.assetDetails).setVisibility(View.VISIBLE);

            TextView lastDayProfitLabel = (TextView) findViewById(R.id.lastDayProfitLbl);
            lastDayProfitLabel.setText(productInfo.getProfitUpdatedAtDesc());
            // profitUpdatedAt is expected as yyyy-MM-dd. Within the current year the first five
            // characters, the year and its dash, are dropped. A parse failure leaves the previous
            // text.
            if (StringUtils.isNotEmpty(productInfo.getProfitUpdatedAt())) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
                    Date date = format.parse(productInfo.getProfitUpdatedAt());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    Calendar now = Calendar.getInstance();
                    now.setTime(new Date());
                    if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                        updatedAtView.setText(productInfo.getProfitUpdatedAt().substring(5));
                    } else {
                        updatedAtView.setText(productInfo.getProfitUpdatedAt());
                    }
                } catch (Exception e) {
                }
            }

            // The banner is only ever made visible here; without broadcast text it keeps its
            // layout visibility.
            if (StringUtils.isNotEmpty(productInfo.getBroadcastText())) {
                broadcastLayout.setVisibility(View.VISIBLE);
                broadcastTextView.setText(productInfo.getBroadcastText());
            }

            if (!onlyProfitTrend) {
                // In trend-only mode the action bar stays hidden, and the broadcast banner is
                // pinned to the bottom of its parent instead.
                findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
            } else {
                ((RelativeLayout.LayoutParams) findViewById(R.id.finance_broadcast).getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }

            // A redeem switch of 1 enables the button; 0 disables it with a paused label, and any
            // other value disables it with the plain redeem label.
            if (productInfo.getTransactionRedeemSwitch() != 1) {
                leftActionView.setEnabled(false);
                if (productInfo.getTransactionRedeemSwitch() == 0) {
                    leftActionView.setText(R.string.redeem_paused);
                } else {
                    leftActionView.setText(R.string.ransom);
                }
            } else {
                leftActionView.setEnabled(true);
                leftActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order: without a mobile number the bind-mobile page
                        // opens, without a session the login page opens, otherwise fundTtType "1"
                        // goes to the redeem options with the fast-redeem status and any other
                        // type goes to the plain redeem page.
                        if (StringUtils.isEmpty(UserInfoProvider.getInstance().getMobile())) {
                            ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://bindMobile?isGoBack=true");
                            ToastUtil.showText(ProductHoldActivity.this, R.string.bind_mobile_first, Toast.LENGTH_SHORT);
                        } else if (StringUtils.isEmpty(UserInfoProvider.getInstance().getSessionId())) {
                            ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                            ToastUtil.showText(ProductHoldActivity.this, R.string.login_first, Toast.LENGTH_SHORT);
                        } else {
                            if ("1".equalsIgnoreCase(fundTtType)) {
                                ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://redeemOptions?accountType=" + accountType + "&fundttType=" + fundTtType + "&fundCode=" + fundCode + "&fastRedeemStatus=" + productInfo.getFastStatus() + "&portfolioId=" + RequestUtils.emptyIfNull(productInfo.getPortfolioId()));
                                // Only the options page opens with the slide-up transition.
                                overridePendingTransition(R.anim.push_up_in, R.anim.slide_stay);
                            } else {
                                ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://redeem?accountType=" + accountType + "&fundCode=" + fundCode + "&fundttType=" + fundTtType + "&portfolioId=" + RequestUtils.emptyIfNull(productInfo.getPortfolioId()));
                            }
                        }
                    }
                });
            }

            // The purchase button follows the same switch rules as redeem, with its own paused and
            // plain labels.
            if (productInfo.getTransactionBuySwitch() != 1) {
                rightActionView.setEnabled(false);
                if (productInfo.getTransactionBuySwitch() == 0) {
                    rightActionView.setText(R.string.buy_paused);
                } else {
                    rightActionView.setText(R.string.purchase);
                }
            } else {
                rightActionView.setEnabled(true);
                rightActionView.setOnClickListener(new PurchaseClickListener());
            }

            // Chart failures are swallowed so the trade list and the tab selection below still
            // render.
            try {
                showProfitChart(productInfo.getProfitHistory());
            } catch (Exception e) {
            }

            // Rows are rebuilt on every render; removeAllViews first keeps a reload from stacking
            // duplicates.
            if (tradeHistory != null && tradeHistory.getTrades() != null && !tradeHistory.getTrades().isEmpty()) {
                findViewById(R.id.emptyHistoryLayout).setVisibility(View.GONE);
                tradeHistoryLayout.removeAllViews();
                for (final TradeItem tr : tradeHistory.getTrades()) {
                    View tradeView = LayoutInflater.from(this).inflate(R.layout.list_item_trade, tradeHistoryLayout, false);
                    ((TextView) tradeView.findViewById(R.id.productName)).setText(tr.getProductName());
                    ((TextView) tradeView.findViewById(R.id.tradeTime)).setText(tr.getTradeTime());
                    ((TextView) tradeView.findViewById(R.id.tradeStatus)).setText(tr.getStatus());
                    ((TextView) tradeView.findViewById(R.id.tradeAmount)).setText(tr.getAmount());

                    TextView tradeAction = (TextView) tradeView.findViewById(R.id.tradeAction);

                    ImageView tradeTypeImage = (ImageView) tradeView.findViewById(R.id.tradeTypeImage);

                    // Trade types 1 to 7 each set an icon, a color and a label; any other code
                    // keeps the row layout's defaults.
                    switch (tr.getTradeType()) {
                        case "1":
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_purchase);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_orange_red));
                            tradeAction.setText(R.string.trade_purchase);
                            break;
                        case "2":
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_redeem);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_blue));
                            tradeAction.setText(R.string.trade_redeem);
                            break;
                        case "3":
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_bonus);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_orange_red));
                            tradeAction.setText(R.string.trade_bonus);
                            break;
                        case "4":
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_others);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_grey));
                            tradeAction.setText(R.string.trade_others);
                            break;
                        case "5":
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_trade_add);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_orange_red));
                            tradeAction.setText(R.string.fore_add);
                            break;
                        case "6":
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_trade_minus);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_blue));
                            tradeAction.setText(R.string.fore_minus);
                            break;
                        case "7":
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_event);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_orange_red));
                            tradeAction.setText(R.string.trade_event);
                            break;
                    }


                    // The status color arrives as hex without the hash sign; a value that cannot
                    // be parsed keeps the default color and is logged.
                    try {
                        ((TextView) tradeView.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor('#' + tr.getStatusColor()));
                    } catch (Exception e) {
                        Logger.debug("tradeList", "color is invalid");
                    }
                    tradeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each row opens that trade's detail using the trade's own account
                            // type, transaction id, fund code and product type, not the screen's.
                            ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://tradeDetail?accountType=" + tr.getAccountType() + "&txId=" + tr.getTxId() + "&fundCode=" + tr.getFundCode() + "&productType=" + tr.getProductType());
                        }
                    });
                    tradeHistoryLayout.addView(tradeView);
                }
            } else {
                tradeHistoryLayout.removeAllViews();
                findViewById(R.id.emptyHistoryLayout).setVisibility(View.VISIBLE);
            }

            // The trade records tab is selected when the URI asked for it or when there is no
            // profit history to chart; the check fires productSwitchListener, which swaps the
            // panels.
            if (!onlyProfitTrend && ("1".equalsIgnoreCase(showTradeRecord) || (productInfo.getProfitHistory() == null || productInfo.getProfitHistory().isEmpty()))) {
                RadioGroup productSwitch = (RadioGroup) findViewById(R.id.productSwitch);
                productSwitch.check(R.id.tradeRecordCheck);
            }

            // The dividend row appears only when both the marketing type and the monetary flag are
            // "0" and the dividend is not -1; a dividend of 0 shows reinvest, and any other value
            // shows cash.
            if ("0".equalsIgnoreCase(fundTtType) && "0".equalsIgnoreCase(productInfo.getMonetaryFund())) {
                if (productInfo.getDividend() != -1) {
                    // Removing the previous row first keeps a reload from adding a second one.
                    if (bonusOptionItem != null) {
                        transactionsContainer.removeView(bonusOptionItem);
                    }
                    bonusOptionItem = LayoutInflater.from(this).inflate(R.layout.layout_bonus_option_item, transactionsContainer, false);
                    TextView bonusOptionTextView = (TextView) bonusOptionItem.findViewById(R.id.bonus_option_text);
                    if (productInfo.getDividend() == 0) {
                        bonusOptionTextView.setText(R.string.bonus_re_invest);
                    } else {
                        bonusOptionTextView.setText(R.string.bonus_cash);
                    }
                    bonusOptionItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // dividendType is read at tap time, so the link carries any choice
                            // confirmed through a Caption event since the last render.
                            ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://bonusOptions?accountType=" + accountType + "&dividend=" + dividendType + "&fundCode=" + fundCode);
                        }
                    });
                    transactionsContainer.addView(bonusOptionItem);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 回退处理
     */
    public void onEvent(StringValue stringValue) {
        // Text "1" closes this screen; any other text is ignored.
        if (stringValue.text.equals("1")) {
            finish();
        }
    }

    /**
     * 设置分红方式
     */
    public void onEvent(Caption caption) {
        // A secondary value of "1" means the change is already confirmed: primary holds the new
        // dividend code, which updates the label and shows a toast. Otherwise primary is the
        // requested code, and a modify-dividend request starts verification.
        if ("1".equalsIgnoreCase(caption.secondary)) {
            try {
                dividendType = Integer.parseInt(caption.primary);
                String optionName;
                // Looked up by id, so when no dividend row exists no label changes and no toast
                // appears, although dividendType is still updated.
                TextView bonusOptionTextView = (TextView) findViewById(R.id.bonus_option_text);
                if (bonusOptionTextView != null) {
                    if (dividendType == 0) {
                        optionName = getString(R.string.bonus_re_invest);
                        bonusOptionTextView.setText(R.string.bonus_re_invest);
                    } else {
                        optionName = getString(R.string.bonus_cash);
                        bonusOptionTextView.setText(R.string.bonus_cash);
                    }
                    ToastUtil.showToast(this, getString(R.string.bonus_option_switch_to) + optionName, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
            }

        } else {

            // This replaces the shared loadingDialog reference, which onResume also checks before
            // reloading.
            loadingDialog = new LoadingDialog(this, R.string.processing, false);
            loadingDialog.show();

            final Map<String, String> params = new HashMap<>(); //请求参数：
            params.put("accountType", accountType);
            params.put("dividend", caption.primary);
            params.put("fundCode", fundCode);
            params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
            params.put("uid", UserInfoProvider.getInstance().getUserId());
            params.put("token", UserInfoProvider.getInstance().getUserToken());

            String url = RequestUtils.buildUrl(this, ApiUrls.MODIFY_DIVIDEND_URL);
            // The body is the same parameter map serialized as JSON and posted to the built URL.
            String content = new JSONObject(params).toString();

            HttpCallback<MobileContext> callback = new HttpCallback<MobileContext>() {

                @Override
                public void onSuccess(MobileContext result) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The verification screen gets the same parameters and the raw
                    // MODIFY_DIVIDEND_URL in the bundle, plus the context id and mobile number
                    // from the response in the link.
                    Bundle bundle = new Bundle();
                    bundle.putString("params", new JSONObject(params).toString());
                    bundle.putString("url", ApiUrls.MODIFY_DIVIDEND_URL);

                    ModuleLauncher.getInstance().openWithExtras(ProductHoldActivity.this, "dmlife://vCodeVerify?accountType=" + accountType + "&fundttType=" + fundTtType + "&contextId=" + result.getContextId() + "&fundCode=" + fundCode + "&mobile=" + result.getMobile(), bundle);
                }

                @Override
                public void onError(Request request, Exception e, HttpError cjjError) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    if (cjjError != null) {
                        ToastUtil.showToast(ProductHoldActivity.this, cjjError.getMessage(), Toast.LENGTH_SHORT);
                        // Same error handling as the holdings request: code 1006 also opens the
                        // login page.
                        if (cjjError.getCode() == 1006L) {
                            ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                        }
                    } else {
                        ToastUtil.showText(ProductHoldActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                    }

                }

            };

            HttpClient.httpPost(url, content, callback);
        }
    }

    public void onEvent(Event event) {
        // Any Event marks the data stale; the reload happens in onResume, not here.
        needsRefresh = true;
    }

    public void onEvent(NameValue nameValue) {
        // A name of "1" closes this screen, just as StringValue text "1" does.
        if ("1".equalsIgnoreCase(nameValue.name)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload is skipped while a loading dialog is showing, and the flag is cleared either
        // way.
        if (needsRefresh) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadData();
            }
        }
        needsRefresh = false;
    }

    /**
     * Listener for the purchase button. It reads fundTtType at tap time, so it uses the marketing
     * type from the latest render.
     */
    private class PurchaseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ModuleLauncher.getInstance().open(ProductHoldActivity.this, "dmlife://purchaseFund?accountType=" + accountType + "&fundCode=" + fundCode + "&fundttType=" + fundTtType);
        }
    }

}
