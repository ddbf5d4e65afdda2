/*
 * Shows one FAQ answer and records whether the reader found it helpful. onCreate reads the
 * question id from the launching URI, builds the views, then loadQuestion fetches the content
 * behind a loading dialog and hands it to showQuestion. showQuestion fills the title and HTML and
 * restores the saved vote on two mutually exclusive checkboxes, detaching the listener while doing
 * so. After that, every checkbox change goes through checkedChangeListener, which keeps the pair
 * exclusive and sends feedback code 1 (helpful), 2 (not helpful) or 0 (neither) through
 * FaqFeedbackRequest.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.network.support.FaqContentRequest;
import cn.solleza.projectfoundation.network.support.FaqFeedbackRequest;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;

import com.squareup.okhttp.Request;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private GifImageView robotAvatar;
    private TextView contentTitle;
    private WebView contentHtml;
    private CheckBox notHelpfulCheck;
    private CheckBox helpfulCheck;
    LoadingDialog loadingDialog;

    /**
     * Taken from the "fid" query parameter of the intent data; it stays null when the activity is
     * started without a data URI, and that null is passed to every request.
     */
    private String questionId;

    /**
     * Runs for both checkboxes, so a setChecked call made here re-enters this listener for the
     * other box, but only when that box's state actually changes.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean b) {
            // Checking not-helpful clears helpful, and checking helpful clears not-helpful; the
            // nested call for the cleared box matches no branch and sends nothing.
            if (button.getId() == R.id.not_helpful_check && b && helpfulCheck.isChecked()) {
                helpfulCheck.setChecked(false);
            } else if (button.getId() == R.id.helpful_check && b) {
                notHelpfulCheck.setChecked(false);
            } else if (button.getId() == R.id.helpful_check && !b && !notHelpfulCheck.isChecked()) {
                helpfulCheck.setChecked(true);
            }

            if(button.getId() == R.id.not_helpful_check && b){
                showNotHelpfulDialog();
            }else if(button.getId() == R.id.helpful_check && b){
                sendHelpfulFeedback();
            }

            //全都不选时，重置反馈状态
            if (!helpfulCheck.isChecked() && !notHelpfulCheck.isChecked()) {
                new FaqFeedbackRequest().buildParams(questionId, 0).requestResource(QuestionDetailActivity.this, null);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, or the window rejects the
        // feature.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_question_detail);
        if(getIntent().getData()!=null){
            questionId=getIntent().getData().getQueryParameter("fid");
        }
        initViews();
        loadQuestion();
    }

    private void showQuestion(FaqContentRequest faqContentRequest) {
        // Listeners are removed while the saved vote is restored, so restoring it sends no
        // feedback and opens no dialog.
        notHelpfulCheck.setOnCheckedChangeListener(null);
        helpfulCheck.setOnCheckedChangeListener(null);
        contentTitle.setText(faqContentRequest.getTitle());
        contentHtml.loadDataWithBaseURL(null, faqContentRequest.getHtml(), "text/html", "utf-8", null);
        // The codes match those sent by the listener: 1 checks helpful, 2 checks not-helpful, and
        // any other value clears both.
        switch (faqContentRequest.getHelpful()) {
            case 1:
                notHelpfulCheck.setChecked(false);
                helpfulCheck.setChecked(true);
                break;
            case 2:
                helpfulCheck.setChecked(false);
                notHelpfulCheck.setChecked(true);
                break;
            default:
                notHelpfulCheck.setChecked(false);
                helpfulCheck.setChecked(false);
                break;
        }
        notHelpfulCheck.setOnCheckedChangeListener(checkedChangeListener);
        helpfulCheck.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_back);
        robotAvatar = (GifImageView) findViewById(R.id.robot_avatar);
        // Any failure here, such as the avatar drawable not being a GifDrawable, skips the
        // animation setup, and the rest of initViews still runs.
        try {
            final GifDrawable drawable = (GifDrawable) robotAvatar.getDrawable();
            // The GIF plays once; each tap on the avatar resets it and plays it again.
            drawable.setLoopCount(1);
            robotAvatar.setImageDrawable(drawable);
            robotAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawable.reset();
                    drawable.start();
                }
            });
        } catch (Exception e) {
        }

        contentTitle = (TextView) findViewById(R.id.faq_content_title);
        contentHtml = (WebView) findViewById(R.id.faq_content_html);
        notHelpfulCheck = (CheckBox) findViewById(R.id.not_helpful_check);
        helpfulCheck = (CheckBox) findViewById(R.id.helpful_check);
        // Tapping anywhere on a row calls performClick on its checkbox, so the row toggles the box
        // and the listener runs as if the box itself were tapped.
        this.findViewById(R.id.not_helpful_check_layout).setOnClickListener(this);
        this.findViewById(R.id.helpful_check_layout).setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            this.onBackPressed();
        } else if (v.getId() == R.id.not_helpful_check_layout) {
            notHelpfulCheck.performClick();
        } else if (v.getId() == R.id.helpful_check_layout) {
            helpfulCheck.performClick();
        }
    }

    private void sendHelpfulFeedback() {
        new FaqFeedbackRequest().buildParams(questionId, 1).requestResource(QuestionDetailActivity.this, null);
        ToastUtil.showToast(QuestionDetailActivity.this, R.string.question_detail_helpful_feedback, Toast.LENGTH_LONG);
    }

    private void showNotHelpfulDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(R.string.question_detail_not_helpful_feedback);
        dialog.setNegativeButton(R.string.back_to_help_center, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                QuestionDetailActivity.this.finish();
            }
        });
        dialog.setPositiveButton(R.string.go_to_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                ModuleLauncher.getInstance().launch(QuestionDetailActivity.this, "huanbei://feedbackDetail");
            }
        });
        dialog.showDialog();
        // Code 2 is sent as soon as the dialog opens, whichever button the user then picks.
        new FaqFeedbackRequest().buildParams(questionId, 2).requestResource(QuestionDetailActivity.this, null);
    }

    private void loadQuestion() {
        new FaqContentRequest(questionId).buildParams().requestResource(this, new HttpCallback<FaqContentRequest>() {
            @Override
            public void onAfter() {
                super.onAfter();
                // onAfter dismisses the dialog that onBefore opened.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(FaqContentRequest faqContentRequest) {
                showQuestion(faqContentRequest);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // A new loading dialog is created only when none is on screen, so repeated
                // requests do not stack dialogs.
                if(loadingDialog == null || !loadingDialog.isShowing()){
                    loadingDialog = new LoadingDialog(QuestionDetailActivity.this, R.string.loading, false);
                    loadingDialog.show();
                }
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                ApiErrorHelper.showError(QuestionDetailActivity.this, error);
            }
        });
    }
}
