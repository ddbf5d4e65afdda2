/*
 * Shows the signed-in user's asset summary. onCreate reads two query parameters from the launching
 * URI, binds the views, requests the summary over HTTP and registers on the EventBus. A successful
 * response is stored in assetSummary and notCompletePortfolios. showAssets then rebuilds the
 * header figures and one block per product category, folding products from the first grouped one
 * onward into an animated collapsible section. Clicks open ModuleLauncher routes built from the
 * loaded data, and EventBus events either finish the screen or set needRefresh, which onResume
 * turns into a fresh load when no load is running.
 */
package cn.solleza.dmfinance.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmfinance.listener.InstructionDialogListener;
import cn.solleza.foundation.animation.SlideAnimation;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.data.fund.AssetSummary;
import cn.solleza.projectfoundation.fund.CategoryProduct;
import cn.solleza.projectfoundation.fund.PortfolioPage;
import cn.solleza.projectfoundation.fund.ProductCategory;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.Payload;
import cn.solleza.projectfoundation.model3.StringValue;
import cn.solleza.projectfoundation.store.FinanceProfitStore;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Views, the last response and the refresh flags are shared instance state, so showAssets may only
 * run after bindViews has cached the views and a response has set assetSummary.
 */
public class MyAssetsActivity extends BaseActivity {
    private TextView totalAsset;
    private TextView lastDayProfit;
    private TextView accumulateProfit;
    private TextView transactionReminder;
    private TextView updatedAt;
    private RelativeLayout emptyProductLayout;
    private RelativeLayout reminderLayout;
    private LoadingDialog loadingDialog;
    /**
     * Holds the last response and is replaced on every successful load, even by null; a null body
     * skips showAssets, so the screen keeps its previous content.
     */
    private AssetSummary assetSummary;
    private LinearLayout transactionsContainer;
    private LinearLayout assetDetails;
    private TextView experientialDesc;
    private View experientialFrame;
    /**
     * accountType and fundType come from the launching URI's query and are read back only by
     * optionsClickListener; both stay null when the intent carries no data.
     */
    private String accountType;
    private String fundType;
    /**
     * Copied out of assetSummary on each non-null success; it decides whether the reminder row
     * shows and which route portfolioClickListener opens.
     */
    private PortfolioPage notCompletePortfolios;
    /**
     * Set by any Event on the bus and consumed by onResume, so a change reported while this screen
     * is in the background causes one reload when it returns.
     */
    private boolean needRefresh = false;
    /**
     * Set true when a response arrives and reset to false at the start of showAssets.
     */
    private boolean dataLoaded = false;
    private boolean rendering = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViewWithResId(R.layout.activity_my_assets, R.layout.title_common_action_image, R.string.my_assets);
        // Query parameters are read only when the activity was started with a data URI; the fund
        // type comes from the fundttType key, the same key optionsClickListener writes back out.
        if (getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundType = getIntent().getData().getQueryParameter("fundttType");
        }
        ActivityHelper.onActivityCreated(this);
        // Views must be bound before loadAssets, because its callback writes into them.
        bindViews();
        loadAssets();
        // Paired with the unregister in onDestroy; from here on, the onEvent methods below receive
        // events by parameter type.
        EventBus.getDefault().register(this);
    }

    /**
     * Caches view references and wires the listeners. The total, yesterday's profit, accumulated
     * profit, their labels and the update time all open the same profit-detail route, while the
     * explain icon opens a dialog and the title action opens the options route.
     */
    private void bindViews() {
        totalAsset = (TextView) findViewById(R.id.totalAsset);
        experientialDesc = (TextView) findViewById(R.id.experientialDesc);
        experientialFrame = findViewById(R.id.experientialFrame);
        totalAsset.setOnClickListener(profitClickListener);
        findViewById(R.id.assetExplain).setOnClickListener(explainClickListener);
        updatedAt = (TextView) findViewById(R.id.updatedAt);
        findViewById(R.id.lastDayProfitLbl).setOnClickListener(profitClickListener);
        updatedAt.setOnClickListener(profitClickListener);
        lastDayProfit = (TextView) findViewById(R.id.lastDayProfit);
        lastDayProfit.setOnClickListener(profitClickListener);
        accumulateProfit = (TextView) findViewById(R.id.accumulateProfit);
        accumulateProfit.setOnClickListener(profitClickListener);
        findViewById(R.id.accumulateExplain).setOnClickListener(profitClickListener);
        findViewById(R.id.accumulateProfitLabl).setOnClickListener(profitClickListener);
        transactionReminder = (TextView) findViewById(R.id.transactionReminder);
        emptyProductLayout = (RelativeLayout) findViewById(R.id.emptyProductLayout);
        reminderLayout = (RelativeLayout) findViewById(R.id.reminderLayout);
        transactionsContainer = (LinearLayout) findViewById(R.id.transactionsContainer);
        ImageView titleAction = (ImageView) findViewById(R.id.title_action);
        titleAction.setImageResource(R.drawable.ic_app_more);
        titleAction.setOnClickListener(optionsClickListener);
        reminderLayout.setOnClickListener(portfolioClickListener);
        assetDetails = (LinearLayout) findViewById(R.id.assetDetails);
    }

    private void loadAssets() {
        // A new dialog is created for each load and kept in loadingDialog; onResume checks whether
        // it is showing so a second load is not started during the first.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        // The session id, user id and token identify the user, and RequestUtils adds the shared
        // common parameters to the same map before the request is sent.
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(this, params);
        // The user id replaces the {$} placeholder in the endpoint template, so the path and the
        // uid parameter carry the same value.
        String url = ApiUrls.v2AssetsUrl.replace("{$}", UserInfoProvider.getInstance().getUserId());
        HttpCallback<AssetSummary> assetsCallback = new HttpCallback<AssetSummary>() {
            @Override
            public void onSuccess(AssetSummary assetSummary) {
                // Both outcomes dismiss the dialog first, so it does not stay up after the request
                // has finished.
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                dataLoaded = true;
                MyAssetsActivity.this.assetSummary = assetSummary;
                if (null != assetSummary) {
                    notCompletePortfolios = assetSummary.getNotCompletePortfolios();
                    showAssets();
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A server error shows its own message; with no error object, a generic
                // retry-later text is shown instead.
                if (null != error) {
                    ToastUtil.showToast(MyAssetsActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                    // Error code 1006 also opens the login route, carrying the stored mobile
                    // number and isGoBack=true, on top of the toast already shown.
                    if (error.getCode() == 1006) {
                        ModuleLauncher.getInstance().launch(MyAssetsActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showText(MyAssetsActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        };
        HttpClient.httpGet(url, params, assetsCallback);
    }

    /**
     * Rebuilds the screen from assetSummary in a fixed order: header figures, then the optional
     * experiential line, then the category list, and last the reminder row. It needs bindViews to
     * have run and assetSummary to be non-null.
     */
    private void showAssets() {
        rendering = false;
        dataLoaded = false;
        // An empty header value leaves that view's previous text and visibility unchanged, so a
        // partial response does not blank a figure already on screen.
        setTextIfNotEmpty(totalAsset, assetSummary.getTotalAsset());
        setTextIfNotEmpty(lastDayProfit, assetSummary.getLastDayProfit());
        setTextIfNotEmpty(accumulateProfit, assetSummary.getAccumulateProfit());
        if (StringUtils.isNotEmpty(assetSummary.getUpdatedAt())) {
            try {
                // Shows the timestamp without its first five characters; a value shorter than five
                // characters throws, the exception is ignored, and the old text stays.
                updatedAt.setText(assetSummary.getUpdatedAt().substring(5));
            } catch (Exception e) {
            }
        }
        if (StringUtils.isNotEmpty(assetSummary.getExperientialDesc())) {
            experientialFrame.setVisibility(View.VISIBLE);
            experientialDesc.setText(" +" + assetSummary.getExperientialDesc());
            // The dialog listener gets the instructions from the same response, so it always
            // matches this load.
            experientialFrame.setOnClickListener(new InstructionDialogListener(this, assetSummary.getInstructions()));
        } else {
            experientialFrame.setVisibility(View.GONE);
        }
        // Every category and product row is removed before rows are added again, so repeated loads
        // do not stack duplicates.
        assetDetails.removeAllViews();
        // A missing or empty category list returns here, which skips the reminder-row update at
        // the end, so that row keeps whatever visibility it had.
        if (null == assetSummary.getCategories() || assetSummary.getCategories().isEmpty()) {
            emptyProductLayout.setVisibility(View.VISIBLE);
            return;
        }
        emptyProductLayout.setVisibility(View.GONE);
        for (final ProductCategory category : assetSummary.getCategories()) {
            // Each category header is inflated without being attached and then added to
            // assetDetails. Its background is the server's color code with a leading # added, so
            // ff8800 becomes #ff8800.
            View categoryView = LayoutInflater.from(this).inflate(R.layout.layout_held_category, transactionsContainer, false);
            categoryView.setBackgroundColor(Color.parseColor("#" + category.getCategoryColor()));
            ((TextView) categoryView.findViewById(R.id.title)).setText(category.getCategoryName());
            ((TextView) categoryView.findViewById(R.id.amount)).setText(category.getCategoryTotalAssets());
            ((TextView) categoryView.findViewById(R.id.lastDayProfitAmount)).setText(category.getCategoryLastdayProfit());
            assetDetails.addView(categoryView);
            // A category with no products gets only its header row.
            if (null != category.getProducts() && !category.getProducts().isEmpty()) {
                // From the first grouped product on, products go into a collapsed container
                final LinearLayout collapsibleLayout = new LinearLayout(this);
                // Becomes true at the first product whose group type is 1 and then stays true, so
                // every later product in the category goes into collapsibleLayout whatever its own
                // group type. For example, group types 0, 1, 0 put the first product in
                // assetDetails and the other two in the collapsible block.
                boolean hasCollapsible = false;
                for (int i = 0; i < category.getProducts().size(); i++) {
                    final CategoryProduct product = category.getProducts().get(i);
                    if (product.getGroupType() == 1) {
                        if (!hasCollapsible) {
                            hasCollapsible = true;
                            // Gives 150 ms for each product after the first grouped one. With 5
                            // products and the first grouped at index 1 this is 3 × 150 = 450; the
                            // click handlers cap it at 300 and add 200, for a 500 ms animation. If
                            // the grouped product is the last one, the value is 0 and the
                            // animation takes 200 ms.
                            final int delay = (category.getProducts().size() - i - 1) * 150;
                            final View collapseTitle = LayoutInflater.from(this).inflate(R.layout.layout_asset_collapse_title, assetDetails, false);
                            // For category code "000" the collapse title is replaced by the
                            // redeemed-portfolio string; other categories keep the layout's
                            // default text.
                            if ("000".equalsIgnoreCase(category.getCategoryCode())) {
                                ((TextView) collapseTitle.findViewById(R.id.collapsedText)).setText(R.string.redeemed_portfolio);
                            }
                            collapseTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A bottom margin of zero marks the block as open, so this
                                    // branch runs SlideAnimation with mode 1 and shows the
                                    // downward arrow; otherwise mode 0 runs with the upward arrow.
                                    // In both branches, a click is ignored while an earlier
                                    // animation is still running.
                                    if (((LinearLayout.LayoutParams) collapsibleLayout.getLayoutParams()).bottomMargin == 0) {
                                        if (null == collapsibleLayout.getAnimation() || collapsibleLayout.getAnimation().hasEnded()) {
                                            Animation collapseAnimation = new SlideAnimation(collapsibleLayout, 1);
                                            collapseAnimation.setDuration(Math.min(delay, 300) + 200);
                                            collapsibleLayout.startAnimation(collapseAnimation);
                                            ((ImageView) collapseTitle.findViewById(R.id.collapseView)).setImageResource(R.drawable.ic_finance_downward);
                                        }
                                    } else {
                                        if (null == collapsibleLayout.getAnimation() || collapsibleLayout.getAnimation().hasEnded()) {
                                            Animation expandAnimation = new SlideAnimation(collapsibleLayout, 0);
                                            expandAnimation.setDuration(Math.min(delay, 300) + 200);
                                            collapsibleLayout.startAnimation(expandAnimation);
                                            ((ImageView) collapseTitle.findViewById(R.id.collapseView)).setImageResource(R.drawable.ic_finance_upper);
                                        }
                                    }
                                }
                            });
                            // The title and its container are added once per category, right after
                            // the products placed so far, so the grouped products appear below
                            // their title.
                            assetDetails.addView(collapseTitle);
                            // Params are set here because both the measure step after the loop and
                            // the click handler cast them to LinearLayout.LayoutParams.
                            collapsibleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            collapsibleLayout.setOrientation(LinearLayout.VERTICAL);
                            assetDetails.addView(collapsibleLayout);
                        }
                    }
                    final View productView = LayoutInflater.from(this).inflate(R.layout.layout_item_held_product, transactionsContainer, false);
                    ((TextView) productView.findViewById(R.id.productName)).setText(product.getProductName());
                    ((TextView) productView.findViewById(R.id.productCode)).setText(product.getProductCode());
                    ((TextView) productView.findViewById(R.id.totalAmount)).setText(product.getTotalAmount());
                    ((TextView) productView.findViewById(R.id.accumulateAmount)).setText(product.getAccumulateAmount());
                    try {
                        // A negative numeric profit is shown in green. Text that does not parse
                        // throws, the exception is ignored, and the default color stays.
                        if (Double.parseDouble(product.getLastDayProfit()) < 0) {
                            ((TextView) productView.findViewById(R.id.last_day_profit)).setTextColor(getResources().getColor(R.color.app_green));
                        }
                    } catch (Exception e) {
                    }
                    ((TextView) productView.findViewById(R.id.last_day_profit)).setText(product.getLastDayProfit());
                    // Checks whether this fund already has a record for today's date in yyyy-MM-dd
                    // form. The result is fixed when the row is rendered and is shared by the
                    // click handler and the badge check below.
                    final boolean isClicked = new FinanceProfitStore(this).hasRecord(product.getFundCode(), DateFormat.format("yyyy-MM-dd", new Date()).toString());
                    productView.findViewById(R.id.productContent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Category "000" opens the portfolio detail page by portfolio id;
                            // every other category opens the holding-transaction route with
                            // account type, fund code and product name.
                            if ("000".equalsIgnoreCase(category.getCategoryCode())) {
                                ModuleLauncher.getInstance().launch(MyAssetsActivity.this, "dmlife://wm?relativeUrl=/consultweb/portfolioDetailsV2?portfolioId=" + product.getPortfolioId());
                            } else {
                                ModuleLauncher.getInstance().launch(MyAssetsActivity.this, "dmlife://pholdTran?accountType=" + product.getAccountType() + "&fundCode=" + product.getFundCode() + "&fundName=" + product.getProductName());
                            }
                            // The first click of the day on a product whose updated-profit flag is
                            // "1" hides the badge and stores today's record, so the badge stays
                            // hidden on later renders that day.
                            if (!isClicked && "1".equalsIgnoreCase(product.getUpdatedProfitFlag())) {
                                productView.findViewById(R.id.updatedProfit).setVisibility(View.GONE);
                                new FinanceProfitStore(MyAssetsActivity.this).saveRecord(product.getFundCode(), DateFormat.format("yyyy-MM-dd", new Date()).toString());
                            }
                        }
                    });
                    if (StringUtils.isNotEmpty(product.getUnconfirmedText())) {
                        productView.findViewById(R.id.unConfirmedFrame).setVisibility(View.VISIBLE);
                        ((TextView) productView.findViewById(R.id.unConfirmedText)).setText(product.getUnconfirmedText());
                        productView.findViewById(R.id.unConfirmedFrame).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A server-supplied URL takes priority; without one, the same
                                // routes as a row click are used, with showTradeRecord=1 added
                                // outside category "000".
                                if (StringUtils.isNotEmpty(product.getUnconfirmedUrl())) {
                                    ModuleLauncher.getInstance().launch(MyAssetsActivity.this, product.getUnconfirmedUrl());
                                } else {
                                    if ("000".equalsIgnoreCase(category.getCategoryCode())) {
                                        ModuleLauncher.getInstance().launch(MyAssetsActivity.this, "dmlife://wm?relativeUrl=/consultweb/portfolioDetailsV2?portfolioId=" + product.getPortfolioId());
                                    } else {
                                        ModuleLauncher.getInstance().launch(MyAssetsActivity.this, "dmlife://pholdTran?accountType=" + product.getAccountType() + "&fundCode=" + product.getFundCode() + "&fundName=" + product.getProductName() + "&showTradeRecord=1");
                                    }
                                }
                            }
                        });
                    } else {
                        productView.findViewById(R.id.unConfirmedFrame).setVisibility(View.GONE);
                        // When there is no unconfirmed frame, 15 dp of bottom padding is added to
                        // the content area instead.
                        productView.findViewById(R.id.productContent).setPadding(0, 0, 0, ScreenUtils.dpToPx(this, 15));
                    }
                    // The badge shows only when the flag is "1" and no record exists for today
                    // yet.
                    if ("1".equalsIgnoreCase(product.getUpdatedProfitFlag()) && !isClicked) {
                        productView.findViewById(R.id.updatedProfit).setVisibility(View.VISIBLE);
                    } else {
                        productView.findViewById(R.id.updatedProfit).setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotEmpty(product.getExperimentalAmount())) {
                        productView.findViewById(R.id.experimentalFrame).setVisibility(View.VISIBLE);
                        ((TextView) productView.findViewById(R.id.experimentalAmount)).setText(product.getExperimentalAmount());
                        ((TextView) productView.findViewById(R.id.experimentalAmountLebl)).setText(product.getExperimentalLabel());
                    } else {
                        productView.findViewById(R.id.experimentalFrame).setVisibility(View.GONE);
                    }
                    // Products before the first grouped one go directly into assetDetails; from
                    // that product on, they go into the collapsible block.
                    if (!hasCollapsible) {
                        assetDetails.addView(productView);
                    } else {
                        collapsibleLayout.addView(productView);
                    }
                }
                // The block is measured, pulled up by its own height through a negative bottom
                // margin, and hidden, so it starts collapsed; a first click then sees a non-zero
                // margin and takes the expand branch. For example, a measured height of 240 px
                // gives a bottom margin of -240.
                if (hasCollapsible) {
                    collapsibleLayout.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ((LinearLayout.LayoutParams) collapsibleLayout.getLayoutParams()).bottomMargin = -collapsibleLayout.getMeasuredHeight();
                    collapsibleLayout.requestLayout();
                    collapsibleLayout.setVisibility(View.GONE);
                }
            }
        }
        // The reminder row appears only when the response gives a list-or-detail mode; focus is
        // requested on its text before it is shown.
        if (null != notCompletePortfolios && StringUtils.isNotEmpty(notCompletePortfolios.getListOrDetail())) {
            transactionReminder.requestFocus();
            reminderLayout.setVisibility(View.VISIBLE);
        } else {
            reminderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a one-button dialog with HTML-formatted explanation text; the button only dismisses
     * it.
     */
    private View.OnClickListener explainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MessageDialog messageDialog = new MessageDialog(MyAssetsActivity.this, 1);
            messageDialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
            messageDialog.setTitle(R.string.assets_no_unit)
                    .setMessage(Html.fromHtml(getString(R.string.explaination_asset)))
                    .setButton(R.string.i_know, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
            messageDialog.show();
        }
    };
    private View.OnClickListener profitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The relative URL is passed percent-encoded, with %2F standing for each slash.
            ModuleLauncher.getInstance().launch(MyAssetsActivity.this, "dmlife://wm?relativeUrl=%2Fconsultweb%2FaccumulativeProfitDetail");
        }
    };

    private View.OnClickListener optionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both values come from the launching URI; if it had none, they are added to the route
            // as the text null.
            ModuleLauncher.getInstance().launch(MyAssetsActivity.this, "dmlife://assetOptions?accountType=" + accountType + "&fundttType=" + fundType);
        }
    };

    /**
     * Writes only non-empty values and makes the view visible at the same time; a null view is
     * skipped.
     */
    private void setTextIfNotEmpty(TextView textView, String value) {
        if (StringUtils.isNotEmpty(value) && null != textView) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    private View.OnClickListener portfolioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // "LIST" in any letter case picks the list route, and any other value, including a
            // null page, picks the detail route. The page itself is passed as a serializable
            // extra.
            String activityName = null != notCompletePortfolios && "LIST".equalsIgnoreCase(notCompletePortfolios.getListOrDetail()) ? "notCompletePortfoliosList" : "notCompletePortfoliosDetail";
            Bundle bundle = new Bundle();
            bundle.putSerializable("notCompletePortfolios", notCompletePortfolios);
            ModuleLauncher.getInstance().launchWithExtras(MyAssetsActivity.this, "dmlife://" + activityName, bundle);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the bus stops delivering events to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus dispatches by parameter type: a StringValue with text "1", any Payload, or a
     * NameValue named "1" closes the screen.
     */
    public void onEvent(StringValue stringValue) {
        if ("1".equals(stringValue.text)) {
            this.finish();
        }
    }

    public void onEvent(Payload payload) {
        this.finish();
    }

    /**
     * Only sets the flag; the reload waits for onResume, so it runs while the screen is visible.
     */
    public void onEvent(Event event) {
        needRefresh = true;
    }

    public void onEvent(NameValue nameValue) {
        if ("1".equalsIgnoreCase(nameValue.name)) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads once after an Event, but only when no loading dialog is showing. The flag is
        // cleared either way, so an Event that arrives during a running load does not start a
        // second one.
        if (needRefresh && (null == loadingDialog || !loadingDialog.isShowing())) {
            loadAssets();
        }
        needRefresh = false;
    }
}
