/*
 * Runs the identity-card step of an application flow: the user photographs the front and back of
 * an ID card, and the recognized name, ID number, issuing authority, validity and address fill the
 * form. Those values and both photos become the step's submit parameters. A tap goes through
 * startCaptureThread, which checks the camera off the main thread and posts to messageHandler. The
 * handler opens either the card-recognition SDK's scanner or, once captureFailCount passes a
 * configured threshold, a plain photo capture screen whose photos are read by the server through
 * uploadIdCardPhoto and the two HTTP callbacks. Those callbacks set the shared idVerified flag.
 * Saved content from processInfo is restored at start, and isNextRequestAllowed and createParams
 * override base hooks that check and build the submission.
 */
package com.beldevel.ui.apply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.customview.roundedimageview.RoundedImageView;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.CameraUtil;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.data2.ObjectRegistry;
import cn.solleza.projectfoundation.loan.applystep.ApplyStepInfo;
import cn.solleza.projectfoundation.userloan.IdCardDetailsUpload;
import cn.solleza.projectfoundation.userloan.IdCardScanUpload;
import cn.solleza.projectfoundation.userloan.IdentificationSubmit;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.PermissionSettings;
import cn.solleza.projectfoundation.utils.dataseed.helper.DateTextUtil;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.google.gson.Gson;
import com.cytalin.liveness.sample.register.SampleImageCaptureActivity;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer;
import com.sensetime.service.STService;
import com.beldevel.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

/**
 * Extends the apply-step base activity and serves as its own click listener for the shoot areas,
 * the masks and the edit buttons.
 */
public class IdCardVerifyActivity extends ApplyBaseActivity implements View.OnClickListener {

    private RelativeLayout frontShootLayout;
    private RelativeLayout backShootLayout;
    private RoundedImageView frontImage;
    private RoundedImageView backImage;
    private ImageView frontStamp;
    private ImageView backStamp;
    private TextView retakeFrontText;
    private TextView retakeBackText;
    private View frontIcon; // 照相机，正背面的图标
    private View backIcon;
    private ViewGroup infoLayout;
    private ViewGroup addressLayout;
    private EditText nameEdit;
    private TextView editNameButton;
    private TextView idNumText;
    private EditText issuedByEdit;
    private TextView editIssuedByButton;
    private TextView createCardTimeText;
    private TextView infoMask;
    private TextView backInfoMask;
    private ImageView verifiedFrontStamp;
    private ImageView verifiedBackStamp;
    /**
     * Starts as an empty string and is overwritten from the front scan, the server reading or
     * restored content; no view shows it, and it is only sent as the address parameter in
     * createParams.
     */
    private String address = "";

    /**
     * Image bytes for each side, set from the scanner, the plain capture screen or restored Base64
     * content. They are Base64-encoded again in createParams, and a server OCR failure resets the
     * matching side to null, so isNextRequestAllowed refuses to continue until that side is
     * captured again.
     */
    private byte[] frontPhotoBytes;
    private byte[] backPhotoBytes;
    private LoadingDialog progressDialog;
    /**
     * Holds the current camera-check thread, so a second tap while it is still alive starts
     * nothing.
     */
    private Thread captureThread;

    /**
     * One flag serves both sides, so the last server reading to arrive decides it: a front success
     * followed by a back failure leaves it false. It is only enforced in fallback mode, and
     * restoring saved content sets it true.
     */
    boolean idVerified = false;

    // 自动识别失败次数
    private int captureFailCount = 0;

    /**
     * Created as a field during construction on the main thread, so messages from the capture
     * thread are handled on the UI thread. what 0 means the camera check failed, 1 opens the front
     * capture and 2 opens the back.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Cancel only dismisses; the positive button dismisses and then calls
                    // PermissionSettings.openPermissionSettings with a help route, so the user can
                    // grant camera access.
                    MessageDialog dialog = new MessageDialog(IdCardVerifyActivity.this);
                    dialog.setMessage(R.string.camera_permission_for_ID)
                            .setNegativeButton(R.string.txt_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.go_to_setting, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    PermissionSettings.openPermissionSettings(IdCardVerifyActivity.this, "huanbei://faqDetail?fid=147");
                                }
                            })
                            .show();
                    break;
                case 1:
                    launchFrontCapture();
                    break;

                case 2:
                    launchBackCapture();
                    break;
            }
        }
    };

    /**
     * Handles the server reading of a plain front photo. A non-null result fills the name and ID
     * number and replaces address only when one is given; a null result shows an error dialog and
     * records a failed event instead.
     */
    private HttpCallback<IdCardDetailsUpload> frontOcrCallback = new HttpCallback<IdCardDetailsUpload>() {
        @Override
        public void onSuccess(IdCardDetailsUpload result) {
            idVerified = true;
            if (result != null) {
                nameEdit.setText(result.getName());
                idNumText.setText(result.getIdentificationNo());
                if (result.getAddress() != null) {
                    address = result.getAddress();
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "success");
                EventFlusher.trackEvent(IdCardVerifyActivity.this, "", map);
            } else {
                //如果是全自动接口返回了null，弹出层显示错误信息
                ApiErrorHelper.showDialog(IdCardVerifyActivity.this, "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "failed");
                EventFlusher.trackEvent(IdCardVerifyActivity.this, "", map);
            }
        }

        @Override
        public void onFailure(Request request, Exception e, HttpError exception) {
            // Clearing the front bytes means isNextRequestAllowed blocks until the front is
            // captured again.
            idVerified = false;
            frontPhotoBytes = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("status", "failed");
            EventFlusher.trackEvent(IdCardVerifyActivity.this, "", map);
            ApiErrorHelper.showError(IdCardVerifyActivity.this, exception);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Handles the server reading of a plain back photo. Agency, begin date and end date must all
     * be non-null; otherwise an error dialog is shown, a failed event is recorded and idVerified
     * keeps its previous value.
     */
    private HttpCallback<IdCardScanUpload> backOcrCallback = new HttpCallback<IdCardScanUpload>() {
        @Override
        public void onSuccess(IdCardScanUpload result) {
            // 判断null值
            if (result.getValid_date_end() == null || result.getValid_date_begin() == null || result.getAgency() == null) {
                //如果是全自动接口返回了null，弹出层显示错误信息
                ApiErrorHelper.showDialog(IdCardVerifyActivity.this, "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "failed");
                EventFlusher.trackEvent(IdCardVerifyActivity.this, "", map);
                return;
            }
            // Only reached with all three values present.
            idVerified = true;
            issuedByEdit.setText(result.getAgency());
            String begin = result.getValid_date_begin();
            String end = result.getValid_date_end();
            // Shows the period as the two formatted dates joined by a dash, so begin A and end B
            // become format(A)-format(B).
            createCardTimeText.setText(DateTextUtil.format(begin) + "-" + DateTextUtil.format(end));
            // 上报成功
            Map<String, String> map = new HashMap<>();
            map.put("status", "success");
            EventFlusher.trackEvent(IdCardVerifyActivity.this, "", map);
        }

        @Override
        public void onFailure(Request request, Exception e, HttpError exception) {
            idVerified = false;
            backPhotoBytes = null;
            Map<String, String> map = new HashMap<>();
            map.put("status", "failed");
            EventFlusher.trackEvent(IdCardVerifyActivity.this, "", map);
            // Error code 1006 launches a login route carrying the current mobile number and toasts
            // the server message. Other errors offer a retry dialog for the back side, and a
            // missing error object gets a network message.
            if (exception != null) {
                if (exception.getErrorCode() == 1006) {
                    ModuleLauncher.getInstance().launch(IdCardVerifyActivity.this,
                            "dmlife://login?isGoback=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    //显示信息
                    ToastUtil.showToast(IdCardVerifyActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT);
                } else {
                    showCaptureFailedDialog(exception.getErrorMessage(), false);
                }
            } else {
                showCaptureFailedDialog("当前网络不给力，请重试", false);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The back retake label becomes visible whatever the outcome.
            retakeBackText.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Builds the retry dialog after a failed capture; isFront picks which side is retried and
     * which analytics event the help button records. The help button opens a message page keyed by
     * processInfo's current step, and the positive button restarts the camera check for the same
     * side through startCaptureThread.
     */
    private void showCaptureFailedDialog(String message, final boolean isFront) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage((CharSequence) message);
        dialog.setNegativeButton(R.string.see_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFront) {
                    EventFlusher.trackEvent(IdCardVerifyActivity.this, "身份证验证_正面拍摄失败_查看帮助");
                } else {
                    EventFlusher.trackEvent(IdCardVerifyActivity.this, "身份证验证_反面拍摄失败_查看帮助");
                }
                dialog.dismiss();
                ModuleLauncher.getInstance().launch(IdCardVerifyActivity.this,
                        "huanbei://privateMessage?moduleId=" + processInfo.getCurrentStep() + "");
            }
        });
        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFront) {
                    startCaptureThread(1);
                    EventFlusher.trackEvent(IdCardVerifyActivity.this, "");
                } else {
                    startCaptureThread(2);
                    EventFlusher.trackEvent(IdCardVerifyActivity.this, "");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces any loading dialog still showing with a new one, then posts the photo as Base64
     * text without line breaks. The string "false" selects the back request with backOcrCallback,
     * and "true" selects the front request with frontOcrCallback; any other value shows the dialog
     * but sends nothing.
     */
    private void uploadIdCardPhoto(String isFront, byte[] photoArray) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new LoadingDialog(this, R.string.processing, false);
        progressDialog.show();
        if (StringUtils.equals(isFront, "false")) {
            new IdCardScanUpload().buildParams(isFront, Base64.encodeToString(photoArray, Base64.NO_WRAP)).requestResource(this, backOcrCallback);
        } else if (StringUtils.equals(isFront, "true")) {
            new IdCardDetailsUpload().buildParams(isFront, Base64.encodeToString(photoArray, Base64.NO_WRAP)).requestResource(this, frontOcrCallback);
        }
    }

    /**
     * what is the handler code to post when the camera is available (1 for front, 2 for back);
     * otherwise 0 shows the permission dialog. The check runs on a new thread, and while an
     * earlier one is alive the call does nothing, so two quick taps cannot open two capture
     * screens.
     */
    private void startCaptureThread(final int what) {
        if (captureThread == null || !captureThread.isAlive()) {
            captureThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // 检测相机权限
                    if (CameraUtil.isCameraAvailable()) {
                        messageHandler.sendEmptyMessage(what);
                    } else {
                        messageHandler.sendEmptyMessage(0);
                    }
                }
            });
            captureThread.start();
        }
    }

    /**
     * Restores a previously saved step from processInfo's JSON content into the form, then
     * switches the page between editable and read-only. Saved photos are shown only when both
     * sides are present. With any non-empty content the page is treated as verified and every
     * section is shown, even when the photos were absent.
     */
    private void initJoinPoints() {
        if (this.processInfo != null && StringUtils.isNotEmpty(this.processInfo.getContent())) {
            IdentificationSubmit submit = new Gson().fromJson(this.processInfo.getContent(), IdentificationSubmit.class);
            if (submit != null) {
                issuedByEdit.setText(submit.getIssueGroup());
                createCardTimeText.setText(submit.getCardValidDate());
                nameEdit.setText(submit.getName());
                idNumText.setText(submit.getIdentificationNo());
            }

            // 显示之前保存的图片
            if (submit != null && !TextUtils.isEmpty(submit.getIdCardFront()) && !TextUtils.isEmpty(submit.getIdCardBack())) {
                // Saved photos arrive as Base64 text and are decoded back into bytes, so
                // createParams can encode and resend them.
                frontPhotoBytes = Base64.decode(submit.getIdCardFront().getBytes(), Base64.NO_WRAP);
                backPhotoBytes = Base64.decode(submit.getIdCardBack().getBytes(), Base64.NO_WRAP);
                backImage.setImageBitmap(BitmapFactory.decodeByteArray(backPhotoBytes, 0, backPhotoBytes.length));
                frontImage.setImageBitmap(BitmapFactory.decodeByteArray(frontPhotoBytes, 0, frontPhotoBytes.length));
                ((TextView) findViewById(R.id.retake_front)).setText(R.string.retake);
                ((TextView) findViewById(R.id.retake_back)).setText(R.string.retake);
            }

            // Reached whenever content is non-empty, so a restored step passes the idVerified
            // check in isNextRequestAllowed.
            idVerified = true;
            frontStamp.setVisibility(View.VISIBLE);
            frontIcon.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            retakeFrontText.setVisibility(View.VISIBLE);
            infoMask.setVisibility(View.GONE);
            backStamp.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            retakeBackText.setVisibility(View.VISIBLE);
            backInfoMask.setVisibility(View.GONE);

            if (submit != null && submit.getAddress() != null) {
                address = submit.getAddress();
            }
        }
        // Editable pages get click handling on both shoot areas, both masks and both edit buttons,
        // and they hide the verified stamps. Read-only pages register none of these listeners;
        // they show the stamps, hide the edit and retake controls and make both text fields
        // unfocusable.
        if (this.processInfo.isEditable()) {
            frontShootLayout.setOnClickListener(this);
            backShootLayout.setOnClickListener(this);
            editNameButton.setOnClickListener(this);
            editIssuedByButton.setOnClickListener(this);
            infoMask.setOnClickListener(this);
            backInfoMask.setOnClickListener(this);
            //对已认证字样操作
            verifiedFrontStamp.setVisibility(View.GONE);
            verifiedBackStamp.setVisibility(View.GONE);
        } else {
            //提示文案
            setHintText(R.string.id_card_verified_hint);
            editNameButton.setVisibility(View.GONE);
            editIssuedByButton.setVisibility(View.GONE);
            retakeFrontText.setVisibility(View.GONE);
            retakeBackText.setVisibility(View.GONE);
            frontIcon.setVisibility(View.GONE);
            backIcon.setVisibility(View.GONE);
            nameEdit.setFocusable(false);
            issuedByEdit.setFocusable(false);
            //对已认证字样操作
            verifiedFrontStamp.setVisibility(View.VISIBLE);
            verifiedBackStamp.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must run after the layout is set in performOnCreate and before initJoinPoints, which reads
     * these fields. The name and issuing-authority fields are capped at 20 characters.
     */
    private void bindViews() {
        frontShootLayout = (RelativeLayout) findViewById(R.id.id_card_shoot_front);
        backShootLayout = (RelativeLayout) findViewById(R.id.id_card_shoot_back);
        frontImage = (RoundedImageView) findViewById(R.id.id_card_shoot_front_image);
        backImage = (RoundedImageView) findViewById(R.id.id_card_shoot_back_image);
        frontStamp = (ImageView) findViewById(R.id.id_card_img_front_stamp);
        backStamp = (ImageView) findViewById(R.id.id_card_img_back_stamp);
        retakeFrontText = (TextView) findViewById(R.id.retake_front);
        retakeBackText = (TextView) findViewById(R.id.retake_back);
        frontIcon = findViewById(R.id.id_card_icon_front);
        backIcon = findViewById(R.id.id_card_icon_back);
        infoLayout = (ViewGroup) findViewById(R.id.id_card_info_layout);
        addressLayout = (ViewGroup) findViewById(R.id.id_card_address_layout);
        nameEdit = (EditText) findViewById(R.id.id_card_name);
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editNameButton = (TextView) findViewById(R.id.id_card_edit_name);
        idNumText = (TextView) findViewById(R.id.id_card_id_num);
        issuedByEdit = (EditText) findViewById(R.id.id_card_issued_by);
        issuedByEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editIssuedByButton = (TextView) findViewById(R.id.id_card_edit_issued_by);
        createCardTimeText = (TextView) findViewById(R.id.id_card_create_card_time);
        infoMask = (TextView) findViewById(R.id.id_card_info_mask);
        backInfoMask = (TextView) findViewById(R.id.id_card_info_back_mask);
        verifiedFrontStamp = (ImageView) findViewById(R.id.verified_front_stamp);
        verifiedBackStamp = (ImageView) findViewById(R.id.verified_back_stamp);
    }

    /**
     * Focusability is switched on, focus is cleared and requested again so the field takes it
     * afresh, the caret moves to the end of the current text, and the soft keyboard is shown.
     */
    private void focusNameEdit() {
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.clearFocus();
        nameEdit.requestFocus();
        nameEdit.setSelection(nameEdit.getEditableText().length());
        KeyboardUtil.showKeyboard(IdCardVerifyActivity.this);
    }

    /**
     * Same sequence as focusNameEdit, applied to the issuing-authority field.
     */
    private void focusIssuedByEdit() {
        issuedByEdit.setFocusable(true);
        issuedByEdit.setFocusableInTouchMode(true);
        issuedByEdit.clearFocus();
        issuedByEdit.requestFocus();
        issuedByEdit.setSelection(issuedByEdit.getEditableText().length());
        KeyboardUtil.showKeyboard(IdCardVerifyActivity.this);
    }

    /**
     * Chooses the capture screen for the front. After too many scanner failures, the plain capture
     * screen opens with capture_mode 0 under request 10001, and its photo is later read by the
     * server. Otherwise the scanner opens in front mode with face and image output under request
     * 1. Both paths record the same event with a dectType entry.
     */
    private void launchFrontCapture() {
        Map<String, String> params = new HashMap<String, String>();
        if (isFallbackCaptureNeeded()) {
            params.put("dectType", "");
            Intent intent = new Intent(IdCardVerifyActivity.this, SampleImageCaptureActivity.class);
            intent.putExtra("username", "TestUserName");
            intent.putExtra("capture_mode", 0);
            startActivityForResult(intent, 10001);
        } else {
            params.put("dectType", "");
            //调检测识别函数
            Intent intent = new Intent(this, IDCardActivity.class);
            intent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.FRONT);
            intent.putExtra("com.sensetime.idcard.face", true);
            intent.putExtra("com.sensetime.card.image", true);
            intent.putExtra("com.sensetime.card.scanTips", getString(R.string.scan_id_card_tip));
            startActivityForResult(intent, 1);
        }
        EventFlusher.trackEvent(this, "", params);
    }

    /**
     * Mirror of launchFrontCapture for the back: capture_mode 1 under request 10001, or the
     * scanner in back mode under request 2.
     */
    private void launchBackCapture() {
        Map<String, String> params = new HashMap<String, String>();
        if (isFallbackCaptureNeeded()) {
            params.put("dectType", "");
            Intent intent = new Intent(IdCardVerifyActivity.this, SampleImageCaptureActivity.class);
            intent.putExtra("username", "TestUserName");
            intent.putExtra("capture_mode", 1);
            startActivityForResult(intent, 10001);
        } else {
            params.put("dectType", "");
            //调检测识别函数
            Intent intent = new Intent(this, IDCardActivity.class);
            intent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.BACK);
            intent.putExtra("com.sensetime.idcard.face", true);
            intent.putExtra("com.sensetime.card.image", true);
            intent.putExtra("com.sensetime.card.scanTips", getString(R.string.scan_id_card_tip));
            startActivityForResult(intent, 2);
        }
        EventFlusher.trackEvent(this, "", params);
    }

    /**
     * Stores the trimmed submitted name as the user's extra info before the base class finishes
     * its success handling.
     */
    @Override
    protected void onSubmitSuccess(ApplyStepInfo stepInfo) {
        //设置提交后的用户姓名信息
        UserInfoProvider.getInstance().setExtraInfo(nameEdit.getEditableText().toString().trim());
        super.onSubmitSuccess(stepInfo);
    }

    /**
     * Builds the submission from what the form shows now, so manual edits of the name and issuing
     * authority are sent as typed; the address comes from the field, not from a view.
     */
    @Override
    protected HashMap<String, Object> createParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("issueGroup", issuedByEdit.getText().toString());// 签发机关
        params.put("identificationNo", idNumText.getText().toString()); // 身份证号码
        params.put("name", nameEdit.getText().toString());  // 姓名
        params.put("cardValidDate", createCardTimeText.getText().toString());  // 有效期限
        params.put("address", address);// 地址
        // If frontPhotoBytes is null, the first encode throws and neither photo key is added; if
        // only backPhotoBytes is null, only idFrontPhoto is added.
        try {
            params.put("idFrontPhoto", Base64.encodeToString(frontPhotoBytes, Base64.NO_WRAP)); // 身份证正面照片
            params.put("idBackPhoto", Base64.encodeToString(backPhotoBytes, Base64.NO_WRAP));  // 身份证背面照片
        } catch (Exception e) {

        }
        return params;
    }

    /**
     * Three request codes are handled: 10001 for the plain capture screen, 1 for the front scan
     * and 2 for the back scan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            // 回传了图片 说明走的手动拍照
            if (resultCode == RESULT_OK) {
                // 照片拍摄模式
                int mode = data.getIntExtra("capture_mode", -1);
                // 照片编号
                int content = data.getIntExtra("image_content", -1);

                Bitmap bitmap;
                // content is an index into ObjectRegistry, where the capture screen leaves the
                // image bytes; a negative or missing index leaves the page unchanged.
                if (content >= 0) {
                    // 按编号取出拍摄的照片
                    byte[] jpegBytes = (byte[]) ObjectRegistry.getInstance().take(content);
                    bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
                    switch (mode) {
                        // The name and ID number are cleared because only frontOcrCallback fills
                        // them, from the server reading of this photo, which is uploaded right
                        // away.
                        case 0:

                            // 手动拍照的话 拍照正面后清空人名和身份证号
                            nameEdit.setText("");
                            idNumText.setText("");

                            frontPhotoBytes = jpegBytes;
                            frontImage.setImageBitmap(bitmap);
                            frontStamp.setVisibility(View.VISIBLE);
                            infoMask.setVisibility(View.GONE);
                            frontIcon.setVisibility(View.GONE);
                            infoLayout.setVisibility(View.VISIBLE);
                            retakeFrontText.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.retake_front)).setText(R.string.retake);
                            // 调用接口
                            uploadIdCardPhoto("true", jpegBytes);
                            break;
                        // The issuing authority and validity keep their old text until
                        // backOcrCallback replaces them.
                        case 1:
                            backPhotoBytes = jpegBytes;
                            backImage.setImageBitmap(bitmap);
                            backStamp.setVisibility(View.VISIBLE);
                            backInfoMask.setVisibility(View.GONE);
                            backIcon.setVisibility(View.GONE);
                            addressLayout.setVisibility(View.VISIBLE);
                            retakeBackText.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.retake_back)).setText(R.string.retake);
                            // 调用接口
                            uploadIdCardPhoto("false", jpegBytes);
                            break;
                    }
                }
            } else {
                // A canceled capture records a canceled event only when data carries capture_mode
                // 0 or 1.
                if (data != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("status", "canceled");
                    int mode = data.getIntExtra("capture_mode", -1);
                    if (mode == 0) {
                        EventFlusher.trackEvent(this, "", map);
                    } else if (mode == 1) {
                        EventFlusher.trackEvent(this, "", map);
                    }
                }
            }
        } else if (requestCode == 1) {
            // Result code 1 is recorded as a success. The scanner returns the recognized fields
            // and the card image together, so no server upload follows; a null card leaves the
            // page untouched.
            if (resultCode == 1) {
                IDCard card = (IDCard) data.getParcelableExtra("com.sensetime.card.scanResult");
                byte[] imageFace = data.getByteArrayExtra("com.sensetime.card.image");

                if (card != null) {
                    nameEdit.setText(card.getStrName());
                    idNumText.setText(card.getStrID());
                    frontPhotoBytes = imageFace;
                    frontImage.setImageBitmap(BitmapFactory.decodeByteArray(frontPhotoBytes, 0, frontPhotoBytes.length));
                    frontStamp.setVisibility(View.VISIBLE);
                    infoMask.setVisibility(View.GONE);
                    address = card.getStrAddress();
                    frontIcon.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.retake_front)).setText(R.string.retake);
                    retakeFrontText.setVisibility(View.VISIBLE);

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("status", "success");
                    EventFlusher.trackEvent(this, "", map);
                }
            } else if (resultCode == 3) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "failed");
                EventFlusher.trackEvent(this, "", map);
                captureFailCount++;
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "canceled");
                EventFlusher.trackEvent(this, "", map);
            }

        } else if (requestCode == 2) {
            // A successful back scan fills the issuing authority and validity from the card and
            // stores the returned image.
            if (resultCode == 1) {
                IDCard card = (IDCard) data.getParcelableExtra("com.sensetime.card.scanResult");
                byte[] imageFace = data.getByteArrayExtra("com.sensetime.card.image");
                backPhotoBytes = imageFace;
                backImage.setImageBitmap(BitmapFactory.decodeByteArray(backPhotoBytes, 0, backPhotoBytes.length));
                backStamp.setVisibility(View.VISIBLE);
                backInfoMask.setVisibility(View.GONE);
                backIcon.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                retakeBackText.setVisibility(View.VISIBLE);
                issuedByEdit.setText(card.getStrAuthority());
                ((TextView) findViewById(R.id.retake_back)).setText(R.string.retake);
                // Validity is split on dashes and each part is formatted. "A-B" gives
                // format(A)-format(B), and "A" gives format(A) followed by a lone dash. "-" splits
                // to an empty array, so the text is left unchanged.
                String date = card.getStrValidity();
                String dates[] = date.split("-");
                if (dates != null && dates.length > 0) {
                    date = DateTextUtil.format(dates[0]) + "-";
                    if (dates.length > 1) {
                        date += DateTextUtil.format(dates[1]);
                    }
                    createCardTimeText.setText(date);
                }

                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "success");
                EventFlusher.trackEvent(this, "", map);

            } else if (resultCode == 3) {
                // Result code 3 on the back records a canceled status but still counts toward
                // captureFailCount.
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "canceled");
                EventFlusher.trackEvent(this, "", map);
                captureFailCount++;

            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "canceled");
                EventFlusher.trackEvent(this, "", map);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared from both text fields first, so an edit in progress ends before a
        // capture or another edit starts. Each shoot area and the mask over its info section start
        // the same capture.
        nameEdit.clearFocus();
        issuedByEdit.clearFocus();
        switch (v.getId()) {
            case R.id.id_card_shoot_front:
            case R.id.id_card_info_mask:
                startCaptureThread(1);
                break;
            case R.id.id_card_shoot_back:
            case R.id.id_card_info_back_mask:
                startCaptureThread(2);
                break;
            case R.id.id_card_edit_name:
                EventFlusher.trackEvent(this, "");
                focusNameEdit();
                break;
            case R.id.id_card_edit_issued_by:
                EventFlusher.trackEvent(this, "");
                focusIssuedByEdit();
                break;
        }
    }

    /**
     * Static part of the join point for onCreate, built once when the class loads.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("IdCardVerifyActivity.java", IdCardVerifyActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.IdCardVerifyActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 616);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The body only builds a join point and passes an invoker holding this activity, the
        // bundle and the join point to the trace aspect. The startup steps themselves are in
        // performOnCreate.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new IdCardVerifyOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Order matters: the base onCreate and the layout come first so findViewById works in
     * bindViews, and bindViews must fill the fields before initJoinPoints uses them. The
     * recognition service is then activated in the background.
     */
    static final void performOnCreate(final IdCardVerifyActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.initViewsFromResIds(R.layout.activity_id_card_verify, R.string.id_card_title, R.string.id_card_hint);
        activity.bindViews();
        activity.initJoinPoints();
        STService.getInstance(activity).activateInBackground("", "");
    }

    /**
     * Gives performOnCreate, a static method, a way to reach the base class onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Hides any soft keyboard that focusNameEdit or focusIssuedByEdit opened.
        super.onPause();
        //  离开页面时隐藏键盘
        KeyboardUtil.hideKeyboard(IdCardVerifyActivity.this);
    }

    /**
     * Three checks run in order, and each failure shows an error dialog and records a checkError
     * event. Both photos must be present and non-empty; in fallback mode the server reading must
     * have succeeded (idVerified); and the name and issuing authority must be non-empty. The ID
     * number and validity are not checked here.
     */
    @Override
    protected boolean isNextRequestAllowed() {
        String name = nameEdit.getText().toString();
        String issueby = issuedByEdit.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        if (frontPhotoBytes == null || frontPhotoBytes.length == 0 || backPhotoBytes == null || backPhotoBytes.length == 0) {
            ApiErrorHelper.showDialog(IdCardVerifyActivity.this, "");
            params.put("checkError", "");
            EventFlusher.trackEvent(IdCardVerifyActivity.this, "", params);
            return false;
        }

        if (isFallbackCaptureNeeded() && !idVerified) {
            ApiErrorHelper.showDialog(IdCardVerifyActivity.this, "");
            params.put("checkError", "");
            EventFlusher.trackEvent(IdCardVerifyActivity.this, "", params);
            return false;
        }

        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(issueby)) {
            ApiErrorHelper.showDialog(IdCardVerifyActivity.this, "");
            params.put("checkError", "");
            EventFlusher.trackEvent(IdCardVerifyActivity.this, "", params);
            return false;
        }


        return true;
    }

    /**
     * Becomes true only once failures exceed the configured threshold, not when they merely reach
     * it: with a threshold of 2, the third scanner failure switches to the plain capture screen.
     */
    private boolean isFallbackCaptureNeeded() {
        return captureFailCount > ConfigManager.getInstance().getIdOcrFailedTimeThreshold();
    }


}
