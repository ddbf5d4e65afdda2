/*
 * Runs the splash screen. On creation it asks for start-up, upgrade and client configuration. The
 * start-up answer either shows an upgrade dialog or calls initViews, which starts a three-second
 * timeout and, except on the first launch, asks the server for a promotional splash image. Two
 * daemon Timers feed timeoutHandler and countdownHandler, which both run on the main thread and
 * share the launched, timeUp and imageLoaded flags to decide which path navigates away. If an
 * image loads, a three-to-zero skip countdown takes over; otherwise the timeout routes to the app
 * shell or, on a first launch, to the description page.
 */
package com.veltefen.huanbei.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.util.NetworkUtils;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.AppPreferences;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.clientface.ClientConfigRequest;
import cn.solleza.projectfoundation.clientface.StartClientRequest;
import cn.solleza.projectfoundation.clientface.UpgradeCheckRequest;
import cn.solleza.projectfoundation.utils.RequestUtils;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.veltefen.cjjanalytics.core.ActivityTracker;
import com.veltefen.huanbei.R;
import com.beldevel.util.SoftUpdater;
import com.network.http.client.request.HttpRequest;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BootActivity extends Activity {

    /**
     * Set by whichever path navigates first (the timeout, the end of the countdown or an empty
     * splash response) so that a later path does not launch a second screen; the skip label and
     * image taps finish without setting it.
     */
    private boolean launched = false; // 防止重复跳转

    private CjjImageView splashImage;

    /**
     * Seconds shown on the skip label; reset to 3 when an image loads and decremented after each
     * tick is drawn.
     */
    private int countdownSeconds = 3;
    /**
     * Becomes true once the three-second timeout fires, letting a late empty splash response
     * navigate at once.
     */
    private boolean timeUp = false;
    /**
     * True once the splash picture has loaded; it tells the timeout handler to leave navigation to
     * the countdown.
     */
    private boolean imageLoaded;

    /**
     * Target of an image tap, taken from the splash response's "link" entry; empty or null means
     * taps do nothing.
     */
    private String linkUrl;

    private ForegroundColorSpan whiteSpan;
    private ForegroundColorSpan redSpan;
    private SpannableStringBuilder jumpLabel;
    private TextView skipText;

    /**
     * Fires the timeout once; it is cancelled when an image loads so that the countdown owns
     * navigation.
     */
    private Timer splashTimer;
    /**
     * Ticks once a second while an image is shown; each tick posts to countdownHandler instead of
     * touching views from the timer thread.
     */
    private Timer countdownTimer;

    /**
     * Stores the client configuration in the shared RiskSession state on success; on failure it
     * shows the server message, or the generic connect error when no HttpError came back.
     */
    private HttpCallback<ClientConfigRequest> configCallback = new HttpCallback<ClientConfigRequest>() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ClientConfigRequest request) {
            RiskSession.sharedState = request;
        }

        @Override
        public void onFailure(Request request, Exception e, HttpError error) {
            if (null != error) {
                ToastUtil.showToast(BootActivity.this, error.getMessage(), Toast.LENGTH_LONG);
            } else {
                ToastUtil.showToast(BootActivity.this, getResources().getString(R.string.connect_error), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Receives the splash campaign as a map with "link" and "picUrl" entries. A failed request
     * only toasts when an HttpError exists, and imageLoaded stays false, so the timeout still
     * decides navigation.
     */
    HttpCallback<Map<String, String>> splashCallback = new HttpCallback<Map<String, String>>() {
        @Override
        public void onFailure(Request request, Exception e, HttpError error) {
            if (null != error) {
                ToastUtil.showToast(BootActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onSuccess(Map<String, String> result) {
            // Navigates only when the timeout has already fired and nothing has launched yet;
            // otherwise returning leaves navigation to the timeout handler.
            if (null == result) {
                if (timeUp && !launched) {
                    launched = true;
                    ModuleLauncher.getInstance().launch(BootActivity.this, "dmlife://appShell");
                    finish();
                }

                return;
            }

            linkUrl = result.get("link");
            // No countdown starts and the image stays disabled unless the image load reports
            // success; onError does nothing, so a failed download falls back to the timeout path.
            splashImage.loadWithCallback(result.get("picUrl"), new Callback() {
                @Override
                public void onSuccess() {
                    imageLoaded = true;
                    if (null != splashTimer) {
                        // Cancelling the splash timer keeps the timeout message from being sent,
                        // so the countdown alone ends the splash.
                        splashTimer.cancel();
                        splashTimer = null;
                    }

                    splashImage.setEnabled(true);

                    countdownSeconds = 3;
                    countdownTimer = new Timer(true);

                    // The first tick runs immediately, so the label shows 3 at once and then 2, 1
                    // and 0 one second apart; the 0 tick launches the shell about three seconds
                    // after the image appears.
                    countdownTimer.schedule(new CountdownTask(), 0, 1000);
                }

                @Override
                public void onError() {
                }
            });

        }
    };

    /**
     * Runs on the Timer's background thread and only posts an empty message, so view updates
     * happen in countdownHandler on the main thread.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            countdownHandler.obtainMessage().sendToTarget();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Recorded even when returning early, so that a later empty splash response knows the
            // minimum display time has passed.
            timeUp = true;

            // 如果已经接收到了活动图片, 则由下面图片的进度计时, 不在这里处理.
            if (imageLoaded || launched) {
                return;
            }

            if (null != countdownTimer) {
                countdownTimer.cancel();
                countdownTimer.purge();
                countdownTimer = null;
            }

            launched = true;

            // On a first launch no splash image was requested, so the timeout opens the
            // description page; later launches without an image go to the app shell.
            ModuleLauncher.getInstance().launch(BootActivity.this,
                    AppPreferences.getInstance().isHbLaunchedFirstTime() ? "dmlife://appDescription" : "dmlife://appShell");

            finish();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Reuses one builder across ticks, clearing and refilling it with the jump text
            // followed by the remaining seconds.
            if (jumpLabel == null) {
                jumpLabel = new SpannableStringBuilder(getString(R.string.jump) + countdownSeconds);
            } else {
                jumpLabel.clear();
                jumpLabel.append(getString(R.string.jump) + countdownSeconds);
            }

            // White covers characters 0–1 and red covers 2–3, so the label must be at least four
            // characters long or setSpan throws; for example, a two-character prefix followed by 3
            // makes the digit at index 2 red.
            jumpLabel.setSpan(whiteSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            jumpLabel.setSpan(redSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            skipText.setText(jumpLabel);

            if (skipText.getVisibility() == View.INVISIBLE) {
                skipText.setVisibility(View.VISIBLE);
            }

            // Checked before the decrement, so the tick that shows 0 is the one that leaves; the
            // timer is cancelled first so that no further ticks arrive.
            if (countdownSeconds <= 0) {
                if (null != countdownTimer) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }

                if (!launched) {
                    launched = true;
                    ModuleLauncher.getInstance().launch(BootActivity.this, "dmlife://appShell");
                    finish();
                }
            }

            // Also runs on the final tick, leaving -1; a fresh image load resets it to 3.
            countdownSeconds--;
        }
    };

    private void initViews() {
        whiteSpan = new ForegroundColorSpan(Color.WHITE);
        redSpan = new ForegroundColorSpan(Color.RED);

        splashImage = (CjjImageView) findViewById(R.id.img_splash);
        skipText = (TextView) findViewById(R.id.jumpText);

        // Stays disabled until the splash picture loads, so earlier taps do nothing.
        splashImage.setEnabled(false);
        splashImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isEmptyUrl = StringUtils.isEmpty(linkUrl);

                try {
                    if (!isEmptyUrl) {
                        Uri uri = Uri.parse(linkUrl);
                        // A link without a scheme makes getScheme return null and throws inside
                        // the try; the catch logs it and the splash goes on. Links with the app's
                        // own schemes are launched directly with a backUrl to the shell, and any
                        // other link is wrapped in the web page route.
                        if (uri.getScheme().equalsIgnoreCase("huanbei") || uri.getScheme().equalsIgnoreCase("dmlife")) {
                            Map<String, String> params = new HashMap<>();
                            params.put("backUrl", "huanbei://appShell");

                            ModuleLauncher.getInstance().launch(BootActivity.this, RequestUtils.appendParams(linkUrl, params));
                        } else {
                            ModuleLauncher.getInstance().launch(BootActivity.this, "huanbei://webSource?link=" + linkUrl + "&backUrl=dmlife://appShell");
                        }

                        // Stopping the countdown keeps its final tick from launching the shell
                        // after the tapped page has opened.
                        if (null != countdownTimer) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }

                        finish();
                    }
                } catch (Exception e) {
                    Logger.error("ParseUrl", e.getMessage());
                }
            }
        });

        // Skips straight to the app shell without checking launched.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != countdownTimer) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }

                ModuleLauncher.getInstance().launch(BootActivity.this, "dmlife://appShell");
                finish();
            }
        });

        // First launches never fetch the promotional image and rely on the three-second timeout.
        if (!AppPreferences.getInstance().isHbLaunchedFirstTime()) {
            requestSplashData();
        }

        // 闪屏图片保持3秒
        splashTimer = new Timer(true);
        // A daemon timer, so it does not keep the process alive; run only posts to timeoutHandler,
        // so navigation happens on the main thread.
        splashTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                BootActivity.this.timeoutHandler.obtainMessage().sendToTarget();
            }
        }, 3000);
    }

    /**
     * Continues the splash once the upgrade check answers "no upgrade", the upgrade is declined or
     * the request fails.
     */
    private void proceedWithoutUpgrade() {
        initViews();
    }

    /**
     * Issues two separate requests. Only the start-client result drives the flow, either to the
     * upgrade dialog or, on failure, straight to initViews; the upgrade-check callbacks ignore the
     * outcome.
     */
    public void requestConfig(final Context context) {
        // 启动配置
        new StartClientRequest().buildParams(context, NetworkUtils.current).requestResource(context, new HttpCallback<StartClientRequest>() {
            @Override
            public void onSuccess(StartClientRequest request) {
                showUpgradeDialog(request, context);
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                proceedWithoutUpgrade();
            }
        });

        // 升级配置
        new UpgradeCheckRequest().buildParams(context, NetworkUtils.current).requestResource(context, new HttpCallback<UpgradeCheckRequest>() {
            @Override
            public void onSuccess(UpgradeCheckRequest entity) {
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
            }
        });
    }


    /**
     * Hands the creation work to CjjTraceAspect as a closure, together with the join point built
     * from the static onCreate description.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new BootActivityCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Receives the activity explicitly and reaches Activity.onCreate through the private
     * super$onCreate bridge, since a static method cannot call super.
     */
    static final void onCreateImpl(final BootActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);

        // 已有其他页面时不再重复启动
        if (ActivityTracker.getInstance().getActivities().size() > 1) {
            activity.finish();
            return;
        }

        activity.setContentView(R.layout.activity_boot);

        // 更新/读取配置等一系列操作.
        activity.requestConfig(activity);

        new ClientConfigRequest().buildParams(activity).requestResource(activity, activity.configCallback);

        CommonRequest.fetchConfiguration(activity);

        CommonRequest.refreshUserAssetsSilently(activity);
    }

    /**
     * An upgrade value of "0" continues to initViews; any other value shows a dialog. Choosing
     * upgrade opens SoftUpdater and does not call initViews. A forceUpgrade value of "1" removes
     * the cancel button and makes the dialog non-cancelable; otherwise cancel continues the
     * splash.
     */
    private void showUpgradeDialog(final UpgradeCheckRequest upgrade, final Context context) {
        if (StringUtils.equals(upgrade.upgrade, "0")) {
            proceedWithoutUpgrade();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("软件升级");
            builder.setMessage("发现新版本,点击升级更新");
            builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SoftUpdater.getInstance().setup(context, upgrade);
                    SoftUpdater.getInstance().show();
                }

            });
            if (!StringUtils.equals(upgrade.forceUpgrade, "1")) {
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        proceedWithoutUpgrade();
                    }
                });
            } else {
                builder.setCancelable(false);
            }
            builder.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Cancels both timers and drops queued handler messages, so no tick or timeout navigates from
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (null != splashTimer) {
            splashTimer.cancel();
            splashTimer = null;
        }
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        timeoutHandler.removeCallbacksAndMessages(null);
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends the version name and code, the screen height and width in pixels, an OS marker and the
     * common parameters; the GET goes through the traced network call with splashCallback.
     */
    private void requestSplashData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appVersion", ScreenUtils.getPackageInfo(this).versionName);

        params.put("height", String.valueOf(ScreenUtils.getDisplayMetrics(this).heightPixels));

        params.put("width", String.valueOf(ScreenUtils.getDisplayMetrics(this).widthPixels));

        params.put("osName", "a");

        params.put("innerAppVersion", String.valueOf(ScreenUtils.getPackageInfo(this).versionCode));

        RequestUtils.putCommonParams(this, params);

        JoinPoint joinPoint = Factory.makeJP(httpGetJoinPoint, this, null, new Object[]{ApiUrls.splashScreenUrl, params, splashCallback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new BootActivityResultCall(new Object[]{this, ApiUrls.splashScreenUrl, params, splashCallback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Returns the request that HttpClient.httpGet creates for the given url, params and callback.
     */
    static final HttpRequest httpGet(BootActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    /**
     * Gives the static onCreateImpl access to Activity.onCreate, which must run before
     * setContentView.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart httpGetJoinPoint;

    static {
        // Builds the static join-point descriptions once per class load: one for the execution of
        // onCreate and one for the call to HttpClient.httpGet.
        Factory factory = new Factory("BootActivity.java", BootActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.veltefen.huanbei.ui.BootActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 305);
        httpGetJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback",
                "", "com.network.http.client.request.HttpRequest"), 373);
    }
}
