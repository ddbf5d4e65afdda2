/*
 * Connects camera preview frames to two detection engines, a prestart detector and a liveness
 * detector, and relays their callbacks to the UI-side LivenessCallback. The constructor
 * initializes both engines on a background thread and posts the success or failure outcome through
 * the handler. An integer state decides where frames go: 1 sends them to the prestart detector, 2
 * to the liveness detector, and any other value drops them. A successful prestart calls
 * advanceState, which moves the state from 1 to 2 and destroys the prestart detector. The state
 * starts at 0, so advanceState must be called once before any frame is analysed.
 */
package com.cytalin.face.livenessdetectionviewsdk.control;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;

import com.cytalin.camerasdk.CameraManager;
import com.cytalin.face.livenessdetectionviewsdk.callback.LivenessCallback;
import com.cytalin.face.livenessdetectorsdk.config.SdkConfig;
import com.cytalin.face.livenessdetectorsdk.liveness.DetectorCallback;
import com.cytalin.face.livenessdetectorsdk.liveness.LivenessDetector;
import com.cytalin.face.livenessdetectorsdk.liveness.model.DetectionResult;
import com.cytalin.face.livenessdetectorsdk.liveness.model.LivenessConfig;
import com.cytalin.face.livenessdetectorsdk.liveness.model.PrestartConfig;
import com.cytalin.face.livenessdetectorsdk.liveness.model.camera.CameraState;
import com.cytalin.face.livenessdetectorsdk.prestart.PrestartCallback;
import com.cytalin.face.livenessdetectorsdk.prestart.PrestartDetector;
import com.cytalin.face.livenessdetectorsdk.prestart.event.DetectionEvent;
import com.cytalin.face.livenessdetectorsdk.util.Logger;

import org.apache.commons.lang3.Validate;

/**
 * 负责和真正的预检测/活体检测模块进行交互和调度的中间层模块。
 */
public class LivenessController
        implements
        CameraManager.CameraPreviewDataCallback,
        DetectorCallback,
        PrestartCallback {

    // Logging ==
    private static final String TAG = LivenessController.class.getSimpleName();

    // External Module ==
    // 负责调用真实的算法SDK
    private LivenessDetector livenessDetector;
    /**
     * Created on the init thread; it is destroyed and set to null when the state moves from 1 to
     * 2, or by release.
     */
    private PrestartDetector prestartDetector;
    // 回到UI层
    private LivenessCallback callback;
    // SDK配置
    private SdkConfig config;
    /**
     * Handed to both detectors and used to post the init outcome; release sets it to null.
     */
    private Handler handler;
    private Activity activity;

    /**
     * 预览帧需要旋转的角度，-1表示尚未计算
     */
    private int cameraRotation = -1;

    // Internal Data ==
    // 当前的状态：预检，活体，已经成功或者失败
    private int state = 0;

    /**
     * Only config, outlet, activity and handler are checked. The two detector configs are passed
     * through unchecked. The constructor returns before the detectors exist.
     */
    public LivenessController(final SdkConfig config, LivenessCallback outlet,
                              final PrestartConfig prestartConfig,
                              final LivenessConfig livenessConfig, Activity activity, final Handler handler) {
        Validate.notNull(config);
        Validate.notNull(outlet);
        Validate.notNull(activity);
        Validate.notNull(handler);

        this.activity = activity;
        this.handler = handler;

        callback = outlet;
        this.config = config;

        // Both detectors are initialized off the caller's thread. Until advanceState moves the
        // state to 1, onPreviewFrame does not touch the detector fields.
        Thread initThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    prestartDetector = new PrestartDetector();
                    LivenessConfig tempConfig = new LivenessConfig();
                    // The prestart detector gets its own config with mode 4 and an
                    // Integer.MAX_VALUE limit. The caller's livenessConfig goes only to the
                    // liveness detector.
                    tempConfig.setMode(4);
                    tempConfig.limit = Integer.MAX_VALUE;
                    prestartDetector
                            .init(LivenessController.this.activity,
                                    LivenessController.this.handler,
                                    LivenessController.this, prestartConfig, tempConfig);
                    livenessDetector = new LivenessDetector();
                    livenessDetector
                            .init(LivenessController.this.activity,
                                    LivenessController.this.handler,
                                    LivenessController.this, prestartConfig, livenessConfig);
                    // The state is set to 0 only after both init calls have returned without
                    // throwing.
                    LivenessController.this.state = 0;
                } catch (final Exception e) {
                    // An exception from either init lands here. prestartDetector may already be
                    // assigned at this point.
                    Logger.logError(TAG, "无法初始化LivenessDetector...", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An exception thrown by the UI handler is caught and logged, so
                                // it does not escape the posted Runnable.
                                callback.onInitializeFail(e);
                            } catch (Exception e1) {
                                Logger.logError(
                                        TAG,
                                        "onInitializeFail函数出错，请检查您的事件处理代码",
                                        e1);
                            }
                        }
                    });
                    // Returning here keeps onInitializeSucc from also being posted after a
                    // failure.
                    return;
                }

                // Success is reported on the handler's thread, not on the init thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onInitializeSucc();
                        } catch (Exception e1) {
                            Logger.logError(
                                    TAG,
                                    "onInitializeSucc函数出错，请检查您的事件处理代码",
                                    e1);
                        }
                    }
                });

            }
        });
        initThread.setName("InitControllerThread");
        initThread.start();
    }

    /**
     * Each destroy call has its own try block, so a failure in the prestart destroy does not skip
     * the liveness destroy. Both fields are set to null whether or not destroy threw.
     */
    private void releaseDetectors() {
        try {
            if (prestartDetector != null) {
                prestartDetector.destroy();
            }
        } catch (Exception e) {
            Logger.logError(TAG, "无法销毁预检测对象...", e);
        }
        try {
            if (livenessDetector != null) {
                livenessDetector.destroy();
            }
        } catch (Exception e) {
            Logger.logError(TAG, "无法销毁活体检测对象...", e);
        }
        prestartDetector = null;
        livenessDetector = null;

    }

    /**
     * The value is 0 before prestart, 1 during prestart, 2 during liveness detection and 3 after
     * it.
     */
    public int getState() {
        return state;
    }

    /**
     * A prestart failure is only logged. The state stays at 1, so later frames still go to the
     * prestart detector.
     */
    @Override
    public void onPrestartFail(int msg) {
        Logger.log(TAG, "[BEGIN] onPrestartFail");

        Logger.log(TAG, "[END] onPrestartFail");
    }


    @Override
    public void forwardPrestartRect(int top, int left, int bottom, int right) {
        callback.onPrestartRect(top, left, bottom, right);
    }

    @Override
    public void forwardPrestartResult(int code, DetectionResult result) {
        callback.onPrestartResult(code, result);
    }

    /**
     * The result is forwarded first, and then the state advances. From state 1 this routes the
     * next frames to the liveness detector.
     */
    @Override
    public void onPrestartSuccess(DetectionResult result) {
        Logger.log(TAG, "[BEGIN] onPrestartSuccess");

        callback.onPrestartSuccess(result);
        advanceState();

        Logger.log(TAG, "[END] onPrestartSuccess");
    }

    @Override
    public void forwardLivenessEvent(DetectionEvent obj, int code) {
        callback.onLivenessEvent(obj, code);
    }

    /**
     * 根据当前的状态进入下一个环节；进入活体检测时销毁预检测对象。
     */
    public void advanceState() {
        // There is no case for 3, so calling this again at state 3 changes nothing.
        switch (this.state) {
            case 0:
                this.state = 1;

                break;
            case 1:
                this.state = 2;

                try {
                    // If destroy throws, the field is not set to null. The state is already 2,
                    // though, so frames no longer reach this detector.
                    prestartDetector.destroy();
                    prestartDetector = null;
                } catch (Exception e) {
                    Logger.logError(TAG, "无法销毁预检测对象...", e);
                }

                break;

            // Within this class only onPrestartSuccess calls advanceState, so moving from 2 to 3
            // needs an outside caller.
            case 2:
                this.state = 3;

                break;
        }
    }

    @Override
    public void forwardLivenessRect(int top, int left, int bottom, int right) {
        callback.onLivenessRect(top, left, bottom, right);
    }

    @Override
    public void forwardLivenessResult(DetectionResult result) {
        callback.onLivenessResult(result);
    }

    /**
     * releaseDetectors already sets both detector fields to null. This also drops the activity,
     * handler and callback references.
     */
    public void release() {
        try {
            releaseDetectors();
            livenessDetector = null;
            prestartDetector = null;
            activity = null;
            handler = null;
            callback = null;
        } catch (Exception e) {
            Logger.logError(TAG, "无法销毁VerificationManager...", e);
        }
    }

    /**
     * The count includes dropped frames as well as processed ones.
     */
    private int previewFrameCount = 0;

    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera, int index) {
        // The rotation is computed once, on the first frame, and then reused for every later
        // frame.
        if (cameraRotation == -1) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            // The loop stops at the first front-facing camera. If there is none, info holds the
            // data of the last camera examined.
            for (int idx = 0; idx < cameraCount; idx++) {
                Camera.getCameraInfo(idx, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    break;
                }
            }

            // 状态（当前屏幕方向）
            int rotation = activity.getWindowManager().getDefaultDisplay()
                    .getRotation();
            // The display's rotation constant is converted to degrees. Any other value leaves it
            // at 0.
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            // 根据参数计算需要旋转的角度

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    || cameraCount == 1) {
                // A front camera, or the only camera, takes this mirrored branch. For example,
                // orientation 270 with display rotation 0 gives (270+0)%360=270, then
                // (360-270)%360=90. With display rotation 90 it gives 0, then 0.
                cameraRotation = (info.orientation + degrees) % 360;
                cameraRotation = (360 - cameraRotation) % 360; // compensate
                // the
                // mirror
            } else {
                // This branch handles a back camera. For example, orientation 90 with display
                // rotation 0 gives (90-0+360)%360=90. With display rotation 90 it gives 0.
                cameraRotation = (info.orientation - degrees + 360) % 360;
            }

            // The rotation is stored in CameraState's static setter, not only in this instance.
            CameraState.setRotation(cameraRotation);
            Logger.log(TAG, "Camera Rotation: " + cameraRotation
                    + " & info.facing: " + info.facing);
        }

        previewFrameCount++;
        // Frames 1 through 9 are only logged. Detection starts at the tenth frame.
        if (previewFrameCount < 10) {
            Logger.log(TAG, "onPreviewFrame, drop frame id: " + previewFrameCount);
        } else {
            Logger.log(TAG, "[BEGIN] onPreviewFrame, frame id: " + previewFrameCount);
            boolean result = false;
            // The preview size is read from the camera parameters on each processed frame and
            // passed along with the raw data.
            Camera.Size sizeOfPreviewFrame = camera.getParameters().getPreviewSize();
            // States 0 and 3 fall through to default, so those frames are skipped.
            switch (this.state) {
                case 1:
                    try {
                        Logger.log(TAG, "mPrestartValidator.doDetection...");
                        // If detection throws, the error is logged and result stays false.
                        result = prestartDetector.doDetection(data,
                                sizeOfPreviewFrame.width,
                                sizeOfPreviewFrame.height);
                    } catch (Exception e) {
                        Logger.logError(TAG, "[预检模块] 无法处理当前帧...", e);
                    }

                    break;

                case 2:
                    try {
                        Logger.log(TAG, "mLivenessDetector.doDetection...");
                        result = livenessDetector.doDetection(data,
                                sizeOfPreviewFrame.width,
                                sizeOfPreviewFrame.height);
                    } catch (Exception e) {
                        Logger.logError(TAG, "[活体检测] 无法处理当前帧...", e);
                    }

                    break;

                default:
                    break;
            }
            // The detection result is only logged and does not affect the state.
            Logger.log(TAG, "[END] onPreviewFrame, 当前帧处理是否处理成功: " + result);
        }
    }

}
