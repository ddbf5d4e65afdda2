package com.beldevel.ui.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.data2.ObjectRegistry;
import cn.solleza.projectfoundation.loan.applystep.ApplyStepInfo;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import com.veltefen.cjjanalytics.core.EventFlusher;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import com.beldevel.R;
import com.beldevel.ui.apply.views.ApplyProgressView;
import com.squareup.okhttp.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base the apply for loan view
 */
public abstract class  ApplyBaseActivity extends BaseActivity {

    /**
     * Set once by the static initializer through initJoinPoints, so it is ready before any
     * onCreate builds a join point from it.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    protected ApplyProgressView progressView;
    protected FrameLayout container;
    protected LinearLayout bottomActionsContainer;
    protected TextView hintView;
    protected LayoutInflater inflater;

    /**
     * Starts as an empty step so the getters work when the intent carries no processInfo_id or the
     * registry returns null; loadProcessInfo may replace it.
     */
    protected ApplyStepInfo processInfo = new ApplyStepInfo();

    /**
     * Filled by loadProcessInfo with the prior button first, then the next button;
     * buildBottomButtons lays them out left to right in that order.
     */
    protected List<ActionButton> actionButtons = new ArrayList<>();
    protected boolean submitEnabled = true;

    protected String title;

    /**
     * Set the hint text with the specific resource
     *
     * @param stringRes the specific text resource
     */
    protected final void setHintText(int stringRes) {
        // Goes through the String overload, so hintView must already be set by initApplyView.
        this.setHintText(getString(stringRes));
    }

    /**
     * Set the hint text with the specific hint string string
     *
     * @param hint hint string
     */
    protected final void setHintText(String hint) {
        this.hintView.setText(hint);
    }

    /**
     * Subclasses build their screen with initApplyView or initViewsFromResIds, which pass the
     * apply layout to the superclass setUpView themselves.
     */
    @Deprecated
    @Override
    protected void setUpViewWithResId(int customResId, int headerResId, int titleStringRes) {
        super.setUpViewWithResId(customResId, headerResId, titleStringRes);
    }

    @Deprecated
    @Override
    protected void setUpView(int customResId, int headerResId, String headTitle) {
        super.setUpView(customResId, headerResId, headTitle);
    }

    /**
     * Initialize the apply layout, the bottom buttons and the customize content
     *
     * @param customResId redirection to customize
     * @param title the title from base layout
     * @param progressHint the hint text shown above the content
     */
    protected void initApplyView(int customResId, String title, String progressHint) {
        // Must run first. It fills actionButtons, which buildBottomButtons reads below, and sets
        // processInfo, which the progress view reads.
        loadProcessInfo();

        this.title = progressHint;

        // Inflates the base apply layout; the findViewById calls below only resolve after this.
        super.setUpView(R.layout.activity_apply_base, R.layout.title_common_action_image, title);
        // Initial the views
        this.inflater = LayoutInflater.from(this);

        this.progressView = (ApplyProgressView) findViewById(R.id.apply_progress_view);
        this.container = (FrameLayout) findViewById(R.id.apply_container);
        this.bottomActionsContainer = (LinearLayout) findViewById(R.id.bottom_actions_container);
        this.hintView = (TextView) findViewById(R.id.apply_hint);

        // Hide the title action
        ImageView titleAction = (ImageView) findViewById(R.id.title_action);
        titleAction.setVisibility(View.GONE);

        // Initially set the views' data
        this.progressView.setProgressStep(processInfo.getCurrentProcess());
        this.hintView.setText(progressHint);

        // Initially initialize the bottom buttons
        buildBottomButtons();

        // Inflate the customize view to fill the base view
        this.inflater.inflate(customResId, this.container, true);
    }

    /**
     * Initialize the apply for loan view
     *
     * @param customResId  redirect to customize layout
     * @param headerResId the title string resource, 0 for none
     * @param titleResId the hint string resource, 0 for none
     */
    protected void initViewsFromResIds(int customResId, int headerResId, int titleResId) {
        // A resource id of 0 becomes an empty string instead of going to getString, which throws
        // for id 0.
        initApplyView(customResId,
                headerResId == 0 ? "" : getString(headerResId),
                titleResId == 0 ? "" : getString(titleResId));
    }

    /**
     * Request the prior process step info
     */
    protected void requestPriorStep() {
        // Subclasses return false from isPriorRequestAllowed to stop here, before any dialog is
        // shown.
        if (!isPriorRequestAllowed()) return;

        // Create the loading dialog
        final LoadingDialog loadingDialog = new LoadingDialog(this, R.string.loading, false);
        loadingDialog.show();

        // A fresh ApplyStepInfo carries the request. The field this.processInfo still names the
        // current step and supplies the step sent with it.
        ApplyStepInfo processInfo = new ApplyStepInfo();
        processInfo.buildStrParams(createStringParams()).requestPriorResource(this, this.processInfo.getCurrentStep(), new HttpCallback<ApplyStepInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                onPriorRequestStart();
            }

            @Override
            public void onSuccess(ApplyStepInfo processInfo) {

                // Hide the dialog
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                // A null result only closes the dialog; the screen stays as it was.
                if (processInfo != null) {
                    handleStep(processInfo);
                }
            }

            @Override
            public void onError(Request request, Exception ex, HttpError error) {
                // Hide the dialog
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                // The dialog is closed before the error is passed on, so no failure leaves it
                // showing.
                onRequestError(error);
            }
        });
    }

    /**
     * Called when error occurs in the request stage
     *
     * @param error the specific http error
     */
    protected void onRequestError(HttpError error) {
        // Default reporting; subclasses override this to handle errors themselves.
        ApiErrorHelper.showError(this, error);
    }

    /**
     * Return the prior request params when does.
     *
     * @return the params to support prior step
     */
    protected HashMap<String, String> createStringParams() {
        // Empty by default, so the prior request carries no extra parameters.
        return new HashMap<>();
    }

    /**
     * Request the next process step
     */
    protected void requestNextStep() {
        if (!isNextRequestAllowed()) return;

        // Create the loading dialog
        final LoadingDialog loadingDialog = new LoadingDialog(this, R.string.processing, false);
        loadingDialog.show();

        ApplyStepInfo processInfo = new ApplyStepInfo();
        // Unlike the prior request, this one uses buildParams with the Object-valued map from
        // createParams.
        processInfo.buildParams(createParams()).requestNextResource(this, this.processInfo.getCurrentStep(), new HttpCallback<ApplyStepInfo>() {
            @Override
            public void onStart() {
                super.onStart();

                onNextRequestStart();
            }

            @Override
            public void onSuccess(ApplyStepInfo result) {
                // Hide the dialog
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                // A null result is dropped after the dialog closes, so onSubmitSuccess and its
                // tracking event are skipped.
                if (result != null) {
                    onSubmitSuccess(result);
                }
            }

            @Override
            public void onError(Request request, Exception ex, HttpError error) {
                // Hide the dialog
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                onSubmitFailed(error);
            }
        });
    }

    /**
     * Called when the submit failed
     *
     * @param error the http error
     */
    protected void onSubmitFailed(HttpError error) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", "failed");
        // A null error is logged with an empty reason instead of throwing.
        map.put("reason", error != null ? error.getErrorMessage() : "");
        // The event name is the current step's title plus a suffix. For example, step CONTRACT
        // gives "同意协议_提交结果", and an unknown step gives "_提交结果".
        EventFlusher.trackEvent(this, "{$}_提交结果".replace("{$}", StepTextResolver.getStepTitle(this.processInfo.getCurrentStep(), processInfo.isEditable()))
                , map);

        ApiErrorHelper.showError(this, error);
    }

    /**
     * Called when submit succeeded
     *
     * @param stepInfo the info to process next after submit succeeded
     */
    protected void onSubmitSuccess(ApplyStepInfo stepInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", "success");
        EventFlusher.trackEvent(this, "{$}_提交结果".replace("{$}", StepTextResolver.getStepTitle(this.processInfo.getCurrentStep(), processInfo.isEditable()))
                , map);

        // The event is tracked before navigating, because every known route finishes this
        // activity.
        this.navigateToNextStep(stepInfo);
    }

    /**
     * Navigate to next
     *
     * @param processInfo the info to process next step
     */
    protected void handleStep(ApplyStepInfo processInfo)
    {
        // Default handling of a prior-step result; subclasses may override it to do something
        // other than navigate.
        this.navigateToNextStep(processInfo);
    }

    /**
     * Navigate to the next step, use a new processInfo from parameter
     *
     * @param stepInfo the info to process next step
     */
    protected final void navigateToNextStep(ApplyStepInfo stepInfo) {
        // Apply next step according to the next step info
        String redirectTo = stepInfo.getCurrentStep();
        // A null step opens nothing and leaves this activity open.
        if (redirectTo != null) {
            switch (redirectTo) {
                case "COMMON_INFO":
                    // Each route registers stepInfo in ObjectRegistry and passes the returned id
                    // as processInfo_id. loadProcessInfo on the target screen reads it back.
                    ModuleLauncher.getInstance().open(this, "huanbei://fillUserInfo?processInfo_id=" + (ObjectRegistry.getInstance().register(stepInfo)));
                    // Finishing here keeps completed steps off the back stack.
                    finish();
                    break;

                case "AUTO_AUDITING":
                    ModuleLauncher.getInstance().open(this, "huanbei://auditCommitSuccess?processInfo_id=" + (ObjectRegistry.getInstance().register(stepInfo)));
                    finish();
                    break;

                case "CREDIT_CARD":
                    ModuleLauncher.getInstance().open(this, "huanbei://applyBindCreditCard?processInfo_id=" + (ObjectRegistry.getInstance().register(stepInfo)));
                    finish();
                    break;

                // Both identification variants open the same screen.
                case "IDENTIFICATION_NO_ST":
                case "IDENTIFICATION_NO_YT":
                    ModuleLauncher.getInstance().open(this, "huanbei://IDCardVerify?processInfo_id=" + (ObjectRegistry.getInstance().register(stepInfo)));
                    finish();
                    break;

                case "PHOTO_ST":
                    // An editable photo step opens detection; otherwise the success screen opens,
                    // which matches the two titles in StepTextResolver.
                    if (stepInfo.isEditable()) {
                        ModuleLauncher.getInstance().open(this, "huanbei://liveDetectSt?processInfo_id=" + ObjectRegistry.getInstance().register(stepInfo));
                    } else {
                        ModuleLauncher.getInstance().open(this, "huanbei://liveDetectSuccess?processInfo_id=" + ObjectRegistry.getInstance().register(stepInfo));
                    }
                    finish();
                    break;

                case "PHOTO_YT":
                    if (stepInfo.isEditable()) {
                        ModuleLauncher.getInstance().open(this, "huanbei://liveDetect?processInfo_id=" + ObjectRegistry.getInstance().register(stepInfo));
                    } else {
                        ModuleLauncher.getInstance().open(this, "huanbei://liveDetectSuccess?processInfo_id=" + ObjectRegistry.getInstance().register(stepInfo));
                    }
                    finish();
                    break;

                case "CONTRACT":
                    ModuleLauncher.getInstance().open(this, "huanbei://registerHuanbeiSuccess?processInfo_id=" + (ObjectRegistry.getInstance().register(stepInfo)));
                    finish();
                    break;

                case "MOBILE_JXL":
                    ModuleLauncher.getInstance().open(this, "huanbei://mobileVerify?processInfo_id=" + (ObjectRegistry.getInstance().register(stepInfo)));
                    finish();
                    break;
                case "MOBILE_R360":
                    ModuleLauncher.getInstance().open(this, "huanbei://mobileVerifyRong?processInfo_id=" + (ObjectRegistry.getInstance().register(stepInfo)));
                    finish();
                    break;
                default:
                    // Unknown step, just close
                    finish();
                    break;
            }
        }
    }

    /**
     * Return the create submit request's params
     *
     * @return the params to support next step
     */
    protected HashMap<String, Object> createParams() {
        // Empty by default, so the next request carries no extra parameters.
        return new HashMap<>();
    }

    /**
     * Load the process info from intent when there is one passed
     */
    protected void loadProcessInfo() {
        // Read the processInfo id from the intent data
        if (getIntent().getData() != null) {
            // A missing or empty processInfo_id keeps the default empty step. A present id must be
            // a decimal integer, or Integer.valueOf throws NumberFormatException.
            if (!TextUtils.isEmpty(getIntent().getData().getQueryParameter("processInfo_id"))) {
                Object processInfo = ObjectRegistry.getInstance().take(Integer.valueOf(getIntent().getData().getQueryParameter("processInfo_id")));
                if (processInfo != null) {
                    // The cast assumes the registry holds an ApplyStepInfo under this id; any
                    // other type throws ClassCastException.
                    this.processInfo = (ApplyStepInfo) processInfo;
                }
            }
        }

        // Contain the prior button when the prior is not null
        if (!TextUtils.isEmpty(this.processInfo.getReturnStep())) {
            // Build the button
            ActionButton priorButton = new ActionButton();
            // Type 0 marks the prior button. It gets the stroke layout and calls requestPriorStep.
            priorButton.setType(0);
            priorButton.setText(this.processInfo.getReturnBtnMsg());
            this.actionButtons.add(priorButton);
        }

        // Contain the next button when the next is not nll
        if (!TextUtils.isEmpty(this.processInfo.getNextStep())) {
            // Build the button
            ActionButton nextButton = new ActionButton();
            // Any type other than 0 is treated as next and calls requestNextStep.
            nextButton.setType(1);
            nextButton.setText(this.processInfo.getNextBtnMsg());
            this.actionButtons.add(nextButton);
        }
    }

    /**
     * Construct the bottom buttons
     */
    protected final void buildBottomButtons() {

        // Needs inflater and bottomActionsContainer, so it must run after initApplyView has found
        // the views. An empty list adds no buttons.
        for (ActionButton actionButton: this.actionButtons) {
            // Build the wrapper view
            RelativeLayout wrapperLayout = new RelativeLayout(this);
            // Width 0 with weight 1 splits the row evenly; for example, two buttons each take
            // half.
            LinearLayout.LayoutParams wrapperLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapperLayoutParams.weight = 1;
            wrapperLayout.setLayoutParams(wrapperLayoutParams);
            // Inflate the button
            View bottomButtonView = inflater.inflate(actionButton.getType() == 0 ? R.layout.bottom_button_stroke_view : R.layout.bottom_button_view, wrapperLayout, false);
            final TextView actionView = (TextView) bottomButtonView.findViewById(R.id.bottom_action);
            RelativeLayout.LayoutParams actionLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionView.setLayoutParams(actionLayoutParams);
            // Setup data
            actionView.setText(actionButton.getText());
            // onClick reads the button back from this tag rather than capturing the loop variable.
            actionView.setTag(actionButton);

            // On Actions click
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ActionButton actionButton = (ActionButton) v.getTag();
                    if (actionButton != null) {
                        // The view is disabled for 500 ms so a double tap cannot start two
                        // requests.
                        actionView.setClickable(false);
                        // Make the view clickable again after a short delay
                        actionView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Set the clickable
                                if (actionView != null) {
                                    actionView.setClickable(true);
                                }
                            }
                        }, 500);

                        // Call the on click listener of the button
                        if (actionButton.getType() == 0) {
                            // The request starts before the event is tracked. The event name is
                            // the step title, "_" and the button text.
                            requestPriorStep();
                            EventFlusher.trackEvent(ApplyBaseActivity.this, "{$1}_{$2}"
                                    .replace("{$1}", StepTextResolver.getStepTitle(processInfo.getCurrentStep(), processInfo.isEditable()))
                                    .replace("{$2}", actionButton.getText()));
                        } else {
                            requestNextStep();
                            EventFlusher.trackEvent(ApplyBaseActivity.this, "{$1}_{$2}"
                                    .replace("{$1}", StepTextResolver.getStepTitle(processInfo.getCurrentStep(), processInfo.isEditable()))
                                    .replace("{$2}", actionButton.getText()));
                        }
                    }
                }
            });

            // Add the button wrapper view
            wrapperLayout.addView(actionView);

            // Set the views into the bottom container
            bottomActionsContainer.addView(wrapperLayout);
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press is tracked, even when the dialog then holds it.
        EventFlusher.trackEvent(this, "{$}_返回".replace("{$}", StepTextResolver.getStepTitle(processInfo.getCurrentStep(), processInfo.isEditable())));
        // When the step asks for a return window, back waits for the user's choice in the dialog.
        if (processInfo.isReturnWindow()) {
            // Show dialog
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(processInfo.getWindowMessage()).setRightButton(processInfo.getWindowRightButton(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right button only closes the dialog; the activity stays open.
                        dialog.dismissDialog();
                        EventFlusher.trackEvent(ApplyBaseActivity.this, "{$}_返回_继续激活"
                                .replace("{$}", StepTextResolver.getStepTitle(processInfo.getCurrentStep(), processInfo.isEditable())));
                    }
                }).setLeftButton(processInfo.getWindowLeftButton(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventFlusher.trackEvent(ApplyBaseActivity.this, "{$}_返回_放弃"
                                .replace("{$}", StepTextResolver.getStepTitle(processInfo.getCurrentStep(), processInfo.isEditable())));
                        // Calls BaseActivity's onBackPressed directly, because calling this
                        // override would show the dialog again.
                        ApplyBaseActivity.super.onBackPressed();
                    }
                }).showDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Check if the prior request is allowed, true returns by default
     *
     * @return true allowed, false denied
     */
    protected boolean isPriorRequestAllowed() {
        return true;
    }

    /**
     * Check if the next request is allowed, true returns by default
     *
     * @return true allowed, false denied
     */
    protected boolean isNextRequestAllowed() {
        return true;
    }

    /**
     * Called when the prior request start
     */
    protected void onPriorRequestStart() {

    }

    /**
     * Called when the next request start
     */
    protected void onNextRequestStart() {

    }

    /**
     * Define the action button
     */
    public static class ActionButton {
        private String text;
        private int type;   // 0: prior/left    1: next

        public String getText() {
            return text;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Indicate the step text relation
     */
    public static class StepTextResolver {

        public static String getStepTitle(final String step, boolean editable) {
            // A null or unknown step maps to an empty title, so event names built from it start
            // with "_".
            if (step == null) return "";

            switch (step) {
                case "AUTO_AUDITING":
                    return "资料提交成功";

                case "CONTRACT":
                    return "同意协议";

                case "PHOTO_ST":
                case "PHOTO_YT":
                    return editable ? "人脸识别" : "人脸识别成功";

                case "IDENTIFICATION_NO_ST":
                case "IDENTIFICATION_NO_YT":
                    return "身份证验证";

                case "CREDIT_CARD":
                    return "信用卡验证";

                case "COMMON_INFO":
                    return "个人信息验证";

                case "MOBILE_JXL":
                case "MOBILE_R360":
                    return "手机号验证";
                default:
                    return "";
            }
        }
    }

    // Original onCreate body, run by the trace aspect through ApplyBaseOnCreateInvoker
    static final void onCreateAdvice(ApplyBaseActivity applyBaseActivity, Bundle savedInstance, JoinPoint joinPoint) {
        // Runs BaseActivity.onCreate, and is reached only when the trace aspect invokes the
        // closure.
        applyBaseActivity.superOnCreate(savedInstance);
    }

    // Builds the static join point describing onCreate for the trace aspect
    private static void initJoinPoints() {
        Factory factory = new Factory("ApplyBaseActivity.java", ApplyBaseActivity.class);
        // Built once here and reused for every join point that onCreate makes.
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.ApplyBaseActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 64);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        // The join point records this activity as both this and target, with the Bundle as its
        // only argument.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstance);
        // The state order (activity, Bundle, join point) must match the casts in
        // ApplyBaseOnCreateInvoker.run. BaseActivity.onCreate runs only if traceActivity proceeds
        // through the closure.
        CjjTraceAspect.getInstance().traceActivity(new ApplyBaseOnCreateInvoker(new Object[]{this, savedInstance, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static {
        // Runs at class load, before any instance can reach onCreate.
        initJoinPoints();
    }

    private void superOnCreate(Bundle savedInstance) {
        // The static advice cannot call super on another instance, so this private bridge does it.
        super.onCreate(savedInstance);
    }
}
