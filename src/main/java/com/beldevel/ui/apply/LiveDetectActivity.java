/*
 * Runs the face liveness step of the apply flow on top of ApplyBaseActivity. loadProcessInfo sets
 * the button text and next step. requestNextStep checks the camera on a background thread and
 * reports to resultHandler, which starts one of two liveness screens chosen by useYtDetection:
 * SampleLivenessActivity with request 10001, or LivenessActivity with request 1. onActivityResult
 * turns their output into Base64 strings, either a byte package or image files plus a result file
 * in livenessDir, and uploads them as PHOTO_YT or PHOTO_ST. requestCallback then leads to
 * navigateToNextStep or an error. Failure counters feed back into useYtDetection, and each stage
 * sends an analytics event.
 */
package com.beldevel.ui.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.CameraUtil;
import cn.solleza.foundation.util.FileUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.loan.applystep.ApplyStepInfo;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.PermissionSettings;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.cytalin.liveness.sample.liveness.SampleLivenessActivity;
import com.sensetime.stlivenesslibrary.ui.LivenessActivity;
import com.beldevel.R;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class LiveDetectActivity extends ApplyBaseActivity {

    /**
     * Shown by both upload methods and dismissed by requestCallback.onFinish.
     */
    private LoadingDialog loadingDialog;
    /**
     * Kept so that a requestNextStep call while a camera check is still running does not start a
     * second thread.
     */
    private Thread detectThread;
    /**
     * Ends with a slash because file names are appended to it directly when results are read.
     */
    private String livenessDir;

    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("LiveDetectActivity.java", LiveDetectActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.LiveDetectActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 47);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new LiveDetectOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onCreateBody(final LiveDetectActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.initViewsFromResIds(R.layout.activity_live_detect, R.string.live_detect_title, R.string.live_detect_hint);
        // Set during creation because initJoinPoints and onActivityResult both read and write
        // files under this directory.
        activity.livenessDir = activity.getFilesDir() + "/liveness/";
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to that thread's looper. The background camera check posts here instead of touching the UI
     * itself. A what of 1 means the camera is available and detection starts; 0 shows the
     * permission dialog. Both outcomes are tracked with a status.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> param = new HashMap<>();
            switch (msg.what) {
                case 1:
                    param.put("status", "success");
                    initJoinPoints();
                    break;
                case 0:
                    param.put("status", "failed");
                    final MessageDialog dialog = new MessageDialog(LiveDetectActivity.this);
                    // Cancel only closes the dialog. Go to settings tracks an event and opens the
                    // permission settings, passing a help route for PermissionSettings.
                    dialog.setMessageRes(R.string.camera_permission_for_live).setNegativeButton(R.string.txt_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                        }
                    }).setPositiveButton(R.string.go_to_setting, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_获取相机权限失败_去设置");
                                    dialog.dismissDialog();
                                    PermissionSettings.openPermissionSettings(LiveDetectActivity.this,
                                            "huanbei://faqDetail?fid=147");
                                }
                            }
                    ).showDialog();
                    break;
            }
            EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_获取相机权限", param);
        }
    };

    @Override
    protected void loadProcessInfo() {
        // Set before the base implementation runs, so these values are already in processInfo when
        // it is called.
        processInfo.setNextBtnMsg("跟着提示做动作");
        processInfo.setNextStep("IDENTIFICATION_NO_YT");
        super.loadProcessInfo();
    }

    @Override
    protected void requestNextStep() {
        // Starts a new check only when no previous check thread exists or the last one has ended.
        if (detectThread == null || !detectThread.isAlive()) {
            detectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The camera check runs off the UI thread; its result reaches the screen only
                    // through resultHandler.
                    if (CameraUtil.isCameraAvailable()) {
                        resultHandler.sendEmptyMessage(1);
                    } else {
                        resultHandler.sendEmptyMessage(0);
                    }
                }
            });
            detectThread.start();
        }
    }


    /**
     * Sends the session id, the Base64 images as a JSONArray and livenessData, which is null when
     * the result file was missing or empty. The dialog is shown before the request, and
     * requestCallback.onFinish closes it.
     */
    private void uploadStLiveness(List<String> queryImages, String livenessData) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        JSONArray jsArray = new JSONArray();
        for (String imageData : queryImages) {
            jsArray.put(imageData);
        }
        params.put("livenessData", livenessData);
        params.put("queryImages", jsArray);
        loadingDialog = new LoadingDialog(this, R.string.processing, false);
        loadingDialog.show();
        new ApplyStepInfo().buildParams(params).requestNextResource(this, "PHOTO_ST", requestCallback);
    }

    private void uploadYtLiveness(byte[] imageData) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        // NO_WRAP keeps the Base64 string free of line breaks.
        params.put("queryImagePackage", Base64.encodeToString(imageData, Base64.NO_WRAP));
        loadingDialog = new LoadingDialog(this, R.string.processing, false);
        loadingDialog.show();
        new ApplyStepInfo().buildParams(params).requestNextResource(this, "PHOTO_YT", requestCallback);
    }

    private void initJoinPoints() {
        Map<String, String> param = new HashMap<>();
        // The YT path launches SampleLivenessActivity with request 10001. The other path launches
        // LivenessActivity with request 1, a random motion order and livenessDir as its output
        // directory.
        if (useYtDetection()) {
            param.put("detecType", "YT");
            Intent intent = new Intent(LiveDetectActivity.this, SampleLivenessActivity.class);
            intent.putExtra("username", "LIVENESS_ONLY");
            startActivityForResult(intent, 10001);
        } else {
            param.put("detecType", "ST");
            Intent intent = new Intent(LiveDetectActivity.this, LivenessActivity.class);
            intent.putExtra("com.sensetime.liveness.motionSequence", randomMotionSequence());
            intent.putExtra(LivenessActivity.COMPLEXITY, "normal");
            intent.putExtra(LivenessActivity.OUTPUT_TYPE, "multiImg");
            intent.putExtra("soundNotice", true);
            // The directory is created if missing and then emptied, so onActivityResult only reads
            // files from this run.
            File f = new File(livenessDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            FileUtil.clearDirectory(livenessDir);
            intent.putExtra(LivenessActivity.EXTRA_RESULT_PATH, livenessDir);
            startActivityForResult(intent, 1);
        }
        EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_开始识别", param);

    }

    /**
     * Used only after a failed YT result. Retry relaunches SampleLivenessActivity with request
     * 10001 directly, without consulting useYtDetection. Back and outside touches are disabled, so
     * one of the two buttons must be chosen.
     */
    private void showRetryDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setNegativeButton(R.string.see_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_识别失败_查看帮助");
                dialog.dismissDialog();
                // Opens privateMessage with the current step as moduleId.
                ModuleLauncher.getInstance().launch(LiveDetectActivity.this, "huanbei://privateMessage"
                        + "?moduleId=" + processInfo.getCurrentStep() + "&moduleName=人脸识别");
            }
        });
        dialog.setMessageRes(R.string.face_detect_fail_tip).setPositiveButton(R.string.retry_detect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_识别失败_重新识别");
                dialog.dismissDialog();
                Intent intent = new Intent(LiveDetectActivity.this, SampleLivenessActivity.class);
                intent.putExtra("username", "LIVENESS_ONLY");
                startActivityForResult(intent, 10001);
            }
        }).setCancelableOnBack(false).setCancelableOnTouchOutside(false).showDialog();
    }

    /**
     * Incremented on YT failures and on ST results other than OK or canceled. They live as long as
     * this activity instance and are read only by useYtDetection.
     */
    private int ytFailCount = 0;
    private int stFailCount = 0;

    private boolean useYtDetection() {

        // The host comparison ignores case, so the liveDetectSt route matches "liveDetectST". With
        // a threshold of 3 and host liveDetect, YT is used while ytFailCount is 0 to 2, and ST
        // after the third failure. With host liveDetectST, ST is used until stFailCount reaches 3,
        // then YT. Any other host always uses ST. The counters only take effect the next time
        // initJoinPoints runs.
        return ("liveDetect".equalsIgnoreCase(getIntent().getData().getHost())
                && ytFailCount < ConfigManager.getInstance().getIdOcrFailedTimeThresholdDefault())

                || ("liveDetectST".equalsIgnoreCase(getIntent().getData().getHost())
                && stFailCount >= ConfigManager.getInstance().getIdOcrFailedTimeThresholdDefault());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Map<String, String> param = new HashMap<>();
        // For request 10001, RESULT_OK with is_success true uploads verification_package_full. An
        // OK result without success counts a failure and offers a retry. Any other result code is
        // tracked as canceled.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                Boolean isSuccess = data.getBooleanExtra("is_success", false);
                byte[] verificationPackageFull = data.getByteArrayExtra("verification_package_full");
                if (isSuccess) {
                    uploadYtLiveness(verificationPackageFull);
                } else {
                    param.put("status", "failed");
                    EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_识别结果", param);
                    ytFailCount++;
                    showRetryDialog();
                }
            } else {
                param.put("status", "canceled");
                EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_识别结果", param);
            }
        } else if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                try {
                    // For request 1, names are taken in the order listFileNames returns them. The
                    // cap of four applies before livenessResult is skipped. For example, names a,
                    // b, livenessResult, c, d give only a, b and c.
                    List<String> images = FileUtil.listFileNames(livenessDir);
                    List<String> queryImages = new ArrayList<>();
                    if (images != null && images.size() > 0) {

                        for (int i = 0; i < Math.min(images.size(), 4); i++) {
                            File livenessImg = new File(livenessDir + images.get(i));
                            if (livenessImg.exists() && !"livenessResult".equals(images.get(i))) {
                                FileInputStream fis = new FileInputStream(livenessImg);

                                byte[] image = FileUtil.readBytes(fis);

                                queryImages.add(Base64.encodeToString(image, Base64.NO_WRAP));
                            }
                        }
                    }
                    // The result file is read separately and Base64-encoded only when it has
                    // content; otherwise livenessData stays null.
                    byte[] livenessFile = FileUtil.readFile(livenessDir + "livenessResult");

                    String livenessData = null;
                    if (livenessFile != null && livenessFile.length > 0) {
                        livenessData = Base64.encodeToString(livenessFile, Base64.NO_WRAP);
                    }
                    // This path tracks success before uploading, and requestCallback.onSuccess
                    // tracks it again after the server accepts.
                    param.put("status", "success");
                    EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_识别结果", param);
                    uploadStLiveness(queryImages, livenessData);
                } catch (Exception e) {
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                param.put("status", "canceled");
                EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_识别结果", param);
            } else {
                // Result codes other than OK and CANCELED count as ST failures, which can switch a
                // liveDetectST host over to YT.
                stFailCount++;
                param.put("status", "failed");
                EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_识别结果", param);
            }
        } else {
            // Any other request code is tracked as canceled.
            param.put("status", "canceled");
            EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_识别结果", param);
        }
    }

    /**
     * 商汤活体检测配置动作
     */
    private String randomMotionSequence() {

        // Each entry starts with BLINK and then lists one of the six orders of MOUTH, NOD and YAW,
        // so the array covers every order.
        String[] movement = new String[6];
        movement[0] = "BLINK MOUTH NOD YAW";
        movement[1] = "BLINK MOUTH YAW NOD";
        movement[2] = "BLINK NOD MOUTH YAW";
        movement[3] = "BLINK NOD YAW MOUTH";
        movement[4] = "BLINK YAW MOUTH NOD";
        movement[5] = "BLINK YAW NOD MOUTH";

        SecureRandom sr = new SecureRandom();
        sr.setSeed(System.currentTimeMillis());
        // nextInt(6) returns 0 to 5 with equal chance, matching the six entries. setSeed on
        // SecureRandom adds to its seed rather than replacing it.
        return movement[sr.nextInt(6)];
    }

    /**
     * Shared by both upload methods, so PHOTO_YT and PHOTO_ST responses are handled the same way.
     */
    private HttpCallback<ApplyStepInfo> requestCallback = new HttpCallback<ApplyStepInfo>() {
        @Override
        public void onFinish() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(final ApplyStepInfo applyStepInfo) {
            Map<String, String> param = new HashMap<>();
            param.put("status", "success");
            EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_识别结果", param);
            // The dialog cannot be closed by back or an outside touch; its only button moves on
            // with the server's ApplyStepInfo.
            final MessageDialog dialog = new MessageDialog(LiveDetectActivity.this);
            dialog.setMessageRes(R.string.face_detect_success_tip).setPositiveButton(R.string.next_step, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                            navigateToNextStep(applyStepInfo);
                            EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别成功_下一步");
                        }
                    }
            ).setCancelableOnBack(false).setCancelableOnTouchOutside(false).showDialog();
        }

        @Override
        public void onFailure(Request request, Exception e, HttpError error) {
            Map<String, String> param = new HashMap<>();
            param.put("status", "failed");
            EventFlusher.trackEvent(LiveDetectActivity.this, "人脸识别_识别结果", param);
            // Tracks a failed result, then lets ApiErrorHelper show the HttpError, which may be
            // null.
            ApiErrorHelper.showError(LiveDetectActivity.this, error);
        }
    };
}
