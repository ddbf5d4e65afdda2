/*
 * Shows a full-screen overlay in an activity's content FrameLayout, with a fake loading percentage
 * or a failure state with a tap action, and fades it out on hide. The overlay is always found
 * again by the id R.id.cjj_full_loading_layout, so repeated calls reuse one view instead of
 * stacking new ones. show() starts a Timer whose task posts to progressHandler every 30 ms; the
 * handler raises the percentage by 3 until it reaches targetProgress, then stops the timer.
 * showRetry() turns the same view into an error page, hide() removes it after a 500 ms fade and
 * then calls release(), and the many one-line methods forward to these.
 */
package cn.solleza.projectfoundation.loading;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.ui.BaseActivity;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class LoadingOverlay {
    private Activity activity;
    private Timer timer;
    private ProgressTask progressTask;
    private int progress = 0;
    /**
     * nextInt(10) gives 0 to 9, so the target is 80 to 89; it is drawn once per instance and is
     * not re-rolled by show().
     */
    private int targetProgress = new Random().nextInt(10) + 80;//目标进度
    private TextView progressText;//进度条
    private RetryListener retryListener;

    public LoadingOverlay(Activity activity) {
        this.activity = activity;
    }

    public LoadingOverlay(Activity activity, RetryListener retryListener) {
        this(activity);
        this.retryListener = retryListener;
    }

    /**
     * Cancels the task before the timer; called once the overlay is removed and when the handler
     * finds the activity gone.
     */
    private void release() {
        if (this.timer != null) {
            if (this.progressTask != null) {
                this.progressTask.cancel();
                this.progressTask = null;
            }
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * 开启动画
     */
    public void show() {
        if (null == activity || null == activity.getWindow()) {
            return;
        }
        // Looking the overlay up by id first lets a second show() reuse the view already on
        // screen.
        LinearLayout overlayLayout = (LinearLayout) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).findViewById(R.id.cjj_full_loading_layout);
        if (null == overlayLayout) {
            overlayLayout = new LinearLayout(activity);
            overlayLayout.setId(R.id.cjj_full_loading_layout);
            overlayLayout.setBackgroundColor(activity.getResources().getColor(R.color.b4));
            overlayLayout.addView(LayoutInflater.from(activity).inflate(R.layout.layout_full_loading, overlayLayout, false));
            // Only a FrameLayout content view gets the overlay; otherwise the view is built and
            // filled but never attached.
            if (activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT) instanceof FrameLayout) {
                overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ((FrameLayout) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT)).addView(overlayLayout);//添加蒙层到屏幕
            }
        }
        progressText = (TextView) overlayLayout.findViewById(R.id.progress_text);
        // The counter starts at 0 while the text reads 1%; the first tick fires at once and sets
        // 3%.
        progressText.setText("1%");//初始进度条
        overlayLayout.findViewById(R.id.load_fail_tip_text).setVisibility(View.INVISIBLE);//隐藏网络失败提示文本
        ((CjjImageView) overlayLayout.findViewById(R.id.load_fail_image)).loadResource(R.drawable.ic_loading_fail_circle);//显示网络失败动画
        overlayLayout.findViewById(R.id.progress_text).setVisibility(View.VISIBLE);//显示进度条
        overlayLayout.findViewById(R.id.loading_image).setVisibility(View.VISIBLE);//显示loading图
        // Cancelling the old timer and task keeps a single ticker running, and a cancelled Timer
        // cannot take new tasks, hence the new one below.
        if (timer != null)
            timer.cancel();
        if (progressTask != null)
            progressTask.cancel();
        progress = 0;
        progressTask = new ProgressTask();
        timer = new Timer();
        // No delay, 30 ms period: with a target of 85 the text goes 3, 6 … 87 in 29 ticks, about
        // 0.9 s, then stops, so the shown value can pass the target by up to 2.
        timer.schedule(progressTask, 0, 30);
    }

    /**
     * 显示非全屏错误提示
     */
    public void showError(HttpError error) {
        // The generic string is used when the error is null or its message is empty.
        String message = activity.getString(R.string.error_message);
        if (error != null && StringUtils.isNotEmpty(error.getMessage())) {
            message = error.getMessage();
        }
        ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
    }

    /**
     * 淡出并移除蒙层
     */
    public void hide() {
        if (activity == null) {
            return;
        }
        final View overlayLayout = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).findViewById(R.id.cjj_full_loading_layout);
        if (overlayLayout != null && activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT) instanceof FrameLayout) {
            Animation animation = new AlphaAnimation(10, 0);
            // The delayed removal below waits the same 500 ms, so the view leaves the screen when
            // the fade ends.
            animation.setDuration(500);
            overlayLayout.startAnimation(animation);
            overlayLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The handler nulls activity when it finds it destroyed, so the delayed
                    // removal must check again.
                    if (activity == null) {
                        return;
                    }
                    ((FrameLayout) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT)).removeView(overlayLayout);//从屏幕移除蒙层
                    release();
                }
            }, 500);
        }
    }

    /**
     * Stays true during the 500 ms fade, because removal only happens when it ends.
     */
    public boolean isShowing() {
        return (activity != null && activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).findViewById(R.id.cjj_full_loading_layout) != null);
    }

    /**
     * These wrappers only forward: loading names go to show(), finishing names to hide(),
     * first-page errors to showRetry() and later errors to showError().
     */
    public void showLoading() { show(); }

    public void showContent() { hide(); }

    public void hideLoading() { hide(); }

    public void dismiss() { hide(); }

    public boolean isLoading() { return isShowing(); }

    // 首页加载失败:整页显示重试
    public void showErrorPage(HttpError error) { showRetry(error); }

    public void handleInitialError(HttpError error) { showRetry(error); }

    public void onFirstPageError(HttpError error) { showRetry(error); }

    // 之后的加载失败:只提示
    public void showErrorMessage(HttpError error) { showError(error); }

    public void showLoadMoreError(HttpError error) { showError(error); }

    public void handleError(HttpError error) { showError(error); }

    public void onLoadMoreError(HttpError error) { showError(error); }

    /**
     * Unlike show(), a newly created overlay here gets no background colour, and a running
     * progress timer is not stopped, so the handler keeps writing to the now hidden text.
     */
    public void showRetry(HttpError error) {
        //activity 已释放或没有窗口时直接返回
        if (null == activity || null == activity.getWindow()) {
            return;
        }
        LinearLayout overlayLayout = (LinearLayout) (activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT)).findViewById(R.id.cjj_full_loading_layout);
        if (null == overlayLayout) {
            overlayLayout = new LinearLayout(activity);
            overlayLayout.setId(R.id.cjj_full_loading_layout);
            overlayLayout.addView(LayoutInflater.from(activity).inflate(R.layout.layout_full_loading, overlayLayout, false));
            if (activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT) instanceof FrameLayout) {
                overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ((FrameLayout) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT)).addView(overlayLayout);//添加蒙层到屏幕
            }
        }
        // Falls back to the retry string when the error is null or has an empty message.
        String message = activity.getString(R.string.message_retry);
        if (null != error && StringUtils.isNotEmpty(error.getMessage())) {
            message = error.getMessage();
        }
        ((CjjImageView) overlayLayout.findViewById(R.id.load_fail_image)).loadResource(R.drawable.ic_loading_fail_face);//显示网络失败表情动画
        overlayLayout.findViewById(R.id.load_fail_tip_text).setVisibility(View.VISIBLE);//显示网络失败提示文本
        overlayLayout.findViewById(R.id.loading_image).setVisibility(View.INVISIBLE);//隐藏loading图
        ((TextView) overlayLayout.findViewById(R.id.load_fail_tip_text)).setText(message);
        overlayLayout.findViewById(R.id.progress_text).setVisibility(View.INVISIBLE);//隐藏进度条
        // Error code 1006 shows the toast, opens the login route at once with the stored mobile
        // number, and makes a tap open it again.
        if (null != error && error.getCode() == 1006L) {
            showError(error);
            ModuleLauncher.getInstance().launch(activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
            overlayLayout.findViewById(R.id.full_load_indicator).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModuleLauncher.getInstance().launch(activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                }
            });
        } else {
            // Without a RetryListener the tap does nothing.
            overlayLayout.findViewById(R.id.full_load_indicator).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != retryListener) {
                        retryListener.onRetry();
                    }
                }
            });
        }
    }

    /**
     * TimerTask runs on the timer's own thread, so each tick is routed through this Handler, which
     * is bound to the looper of the thread that built the overlay, before text is changed.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The activity must be a BaseActivity or this cast throws; once it is destroyed the
            // timer stops and activity is nulled, which makes show(), hide() and showRetry()
            // return early from then on.
            if (null == activity || ((BaseActivity)activity).isDestroyed()) {
                release();
                activity = null;
                return;
            }
            if (progress < targetProgress && progressText != null) {
                progress += 3;//进度条每次走动步长
                progressText.setText(progress + "%");
            } else {
                // At or past the target the ticking stops; the text keeps its last value until the
                // overlay is hidden or shown again.
                if (progressTask != null) {
                    progressTask.cancel();
                    progressTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }
    };

    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // The handler ignores the message code; each message is one 3-step tick.
            progressHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Called when the user taps the error page after a failure other than code 1006.
     */
    public interface RetryListener {
        void onRetry();
    }
}
