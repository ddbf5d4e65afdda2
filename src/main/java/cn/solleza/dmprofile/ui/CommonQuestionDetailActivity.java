/*
 * Shows a FAQ page: it reads a FAQ id and title from the launching URI, fetches a FAQ group from
 * the server and then builds the question rows by hand inside a container layout. loadFaq starts
 * the request behind a loading dialog. The success callback copies the group's title, regular FAQs
 * and hot FAQs into fields, then calls fillQuestionViews. That method inflates one header and one
 * row per question for the hot section, then the more section. Tapping a row opens its link
 * through ModuleLauncher.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.community.Faq;
import cn.solleza.projectfoundation.community.FaqGroup;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 常见问题页面
 */
public class CommonQuestionDetailActivity extends BaseActivity {

    /**
     * Parent layout that receives the inflated headers and question rows, in the order they are
     * added.
     */
    private LinearLayout faqContainer;

    /**
     * Regular FAQs from the last successful response; they start empty and are replaced only when
     * the response carries a non-empty list.
     */
    private List<Faq> moreQuestions = new ArrayList<>();

    /**
     * Hot FAQs from the last successful response; they are shown before the regular ones and also
     * decide whether the "more" header or the gap view is used.
     */
    private List<Faq> hotQuestions = new ArrayList<>();

    private LoadingDialog loadingDialog;

    private String faqId;
    private String faqTitle;

    /**
     * Title from the server response; fillQuestionViews falls back to the string resource
     * R.string.faq when it is null or empty.
     */
    private String pageTitle;

    private View gapView;
    private TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both query parameters stay null when the activity is started without a data URI; loadFaq
        // still sends faqTitle in that case.
        if (getIntent().getData() != null) {
            faqId = getIntent().getData().getQueryParameter("fid");
            faqTitle = getIntent().getData().getQueryParameter("faqTitle");
        }
        // The title is passed as empty here because the real title is only known after the
        // response and is set in fillQuestionViews.
        setUpView(R.layout.activity_common_question, R.layout.title_common, "");
        // The page is filled only from the request's success callback, so nothing is listed until
        // it returns.
        loadFaq();
    }

    /**
     * Builds the page from pageTitle, hotQuestions and moreQuestions, so it must run after
     * onSuccess has filled them. Each call appends views to faqContainer.
     */
    private void fillQuestionViews() {

        gapView = findViewById(R.id.gap);

        if (StringUtils.isEmpty(pageTitle)) {
            pageTitle = getString(R.string.faq);
        }

        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(pageTitle);


        faqContainer = (LinearLayout) findViewById(R.id.faqContent);

        //是否有热门问题
        if (hotQuestions != null && !hotQuestions.isEmpty()) {
            // Section header shared with the "more" section; only its tip text differs.
            View tipView = LayoutInflater.from(this).inflate(R.layout.header_feedback, faqContainer, false);
            TextView tTip = (TextView) tipView.findViewById(R.id.feedback_tip);
            tTip.setText(getString(R.string.hot_question));
            faqContainer.addView(tipView);

            for (final Faq faq : hotQuestions) {
                View questionView = LayoutInflater.from(this).inflate(R.layout.layout_feedback_item, faqContainer, false);
                TextView textView = (TextView) questionView.findViewById(R.id.itemTitle);
                textView.setText(faq.getFaqTitle());
                questionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isNotEmpty(faq.getLink())) {
                            // Rows whose link is null or empty ignore taps.
                            ModuleLauncher.getInstance().launch(CommonQuestionDetailActivity.this, faq.getLink());
                        }
                    }
                });
                // The last row is found by comparing indexOf with size - 1, and its divider is
                // hidden so no line follows it.
                if (hotQuestions.indexOf(faq) == hotQuestions.size() - 1) {
                    questionView.findViewById(R.id.item_divider).setVisibility(View.GONE);
                }
                faqContainer.addView(questionView);
            }
        }

        //是否有更多问题,热门和更多中间的间隔控制
        if (moreQuestions != null && !moreQuestions.isEmpty()) {
            // With both sections present, the "more" header separates them and the gap view is
            // hidden. With only regular FAQs, the gap view is shown instead of a header.
            if (hotQuestions != null && !hotQuestions.isEmpty()) {
                gapView.setVisibility(View.GONE);
                View tipView = LayoutInflater.from(this).inflate(R.layout.header_feedback, faqContainer, false);
                TextView tTip = (TextView) tipView.findViewById(R.id.feedback_tip);
                tTip.setText(getString(R.string.more_question));
                faqContainer.addView(tipView);
            } else {
                gapView.setVisibility(View.VISIBLE);
            }
        }

        //填充更多问题
        if (moreQuestions != null && !moreQuestions.isEmpty()) {
            for (final Faq e : moreQuestions) {
                View questionView = LayoutInflater.from(this).inflate(R.layout.layout_feedback_item, faqContainer, false);
                TextView textView = (TextView) questionView.findViewById(R.id.itemTitle);
                textView.setText(e.getFaqTitle());
                questionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isNotEmpty(e.getLink())) {
                            ModuleLauncher.getInstance().launch(CommonQuestionDetailActivity.this, e.getLink());
                        }
                    }
                });
                if (moreQuestions.indexOf(e) == moreQuestions.size() - 1) {
                    questionView.findViewById(R.id.item_divider).setVisibility(View.GONE);
                }
                faqContainer.addView(questionView);
            }
        }
    }

    /**
     * Sends one GET for the FAQ group. A new LoadingDialog is created on every call, and both
     * callbacks dismiss it before doing anything else.
     */
    private void loadFaq() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        // faqId is sent only when present, while faqTitle is always put into the map, even when
        // null.
        if (StringUtils.isNotEmpty(faqId)) {
            params.put("faqId", faqId);
        }
        params.put("faqTitle", faqTitle);
        params.put("jumpInternal", String.valueOf(1));
        RequestUtils.putCommonParams(this, params);
        String url = ApiUrls.faqsUrl;
        HttpCallback callback = new HttpCallback<FaqGroup>() {
            @Override
            public void onSuccess(FaqGroup group) {
                // The dialog is dismissed first, even if the group turns out to be null; a null
                // group leaves the page without rows.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (group != null) {
                    //获取pagetitle
                    pageTitle = group.getTitle();

                    //获取更多问题
                    if (group.getFaqs() != null && !group.getFaqs().isEmpty()) {
                        // Lists are cleared and refilled only for non-empty server lists, so an
                        // empty or missing list keeps the earlier contents.
                        moreQuestions.clear();
                        moreQuestions.addAll(group.getFaqs());
                    }

                    //获取热门问题
                    if (group.getHotFaqs() != null && !group.getHotFaqs().isEmpty()) {
                        hotQuestions.clear();
                        hotQuestions.addAll(group.getHotFaqs());
                    }

                    //填充问题
                    fillQuestionViews();
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Error display is handed to the pageLoader inherited from BaseActivity.
                pageLoader.showError(error);
            }
        };

        HttpClient.httpGet(url, params, callback);
    }

}
