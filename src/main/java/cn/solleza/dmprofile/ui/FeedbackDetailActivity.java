/*
 * Collects user feedback made of an optional category picked from radio buttons, free text with a
 * live "n / 300" counter, and up to five picked images, then posts it all as one JSON body. The
 * category list comes from an intent extra, or is fetched from the feedbacks endpoint using a
 * "type" query parameter or, on the HUANBEI channel, the fixed type "hb". A "defaultMessage" query
 * parameter instead prefills the text wrapped in '#' and hides the category area. Picked images
 * are downsampled, saved as JPEG copies, tracked in selectedImages and shown as deletable
 * previews. On submit the copies are read back, Base64-encoded and placed with the text into a
 * DeviceInfo object, which Gson serializes into the "additionalInfo" field.
 */
package cn.solleza.dmprofile.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.feedback.FeedbackItem;
import cn.solleza.projectfoundation.feedback.FeedbackList;
import cn.solleza.projectfoundation.feedback.FeedbackNode;
import cn.solleza.projectfoundation.community.DeviceInfo;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.utils.RequestUtils;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ImageUtils;
import cn.solleza.foundation.util.StorageUtils;
import cn.solleza.foundation.customview.DeletableImageView;

public class FeedbackDetailActivity extends BaseActivity {

    private TextView uploadImageTitle;
    private EditText adviceEdit;
    private TextView adviceLeftCount;
    private Button selectImageButton;
    private RadioGroup feedbackRadioGroup;

    /**
     * Root node whose content becomes the tip text and whose children become radio buttons; each
     * child's list position is used as its button id, so the checked id indexes straight back into
     * getChildren() on submit.
     */
    private FeedbackNode feedbackItem;
    private TextView tipText;
    // Keyed by the path of the compressed copy of each picked image
    private Map<String, File> selectedImages = new LinkedHashMap<>();
    private LinearLayout imagePreviewLayout;
    /**
     * Null unless the launching URI has a non-empty defaultMessage parameter, stored with '#' on
     * both sides ("login" becomes "#login#"); when set, it switches submit validation from
     * category choice to the text/image check.
     */
    private String defaultMessage;
    private FrameLayout titleFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires a custom title to be requested before setContentView and its layout to
        // be set after it, so these three calls must keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_feedback_detail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);
        // defaultMessage is resolved before the two init methods run because both of them branch
        // on it.
        if (getIntent().getData() != null
                && !TextUtils.isEmpty(getIntent().getData().getQueryParameter("defaultMessage"))) {
            defaultMessage = String.format("#%s#", getIntent().getData().getQueryParameter("defaultMessage"));
        }
        bindTitleAndFeedbackViews();
        initAdviceInput();
        ActivityHelper.onActivityCreated(this);
    }

    /**
     * Picks the category source in priority order: any extras, then defaultMessage, then a "type"
     * query parameter, then the HUANBEI channel. If none applies, feedbackRadioGroup stays null
     * and the layout is left as inflated.
     */
    private void bindTitleAndFeedbackViews() {
        titleFrameLayout = (FrameLayout) findViewById(R.id.title_frameLayout);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.profile_feedback);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        imagePreviewLayout = (LinearLayout) findViewById(R.id.image_preview_layout);
        findViewById(R.id.feedback_submit).setOnClickListener(submitClickListener);
        if (getIntent().getExtras() != null) {
            // Any non-null extras bundle selects this branch, and its "feedbackItem" entry is cast
            // to FeedbackNode.
            feedbackItem = (FeedbackNode) getIntent().getExtras().get("feedbackItem");
            showFeedbackItems();
        } else if (StringUtils.isNotEmpty(defaultMessage)) {
            titleFrameLayout.setVisibility(View.GONE);
        } else if (getIntent().getData() != null && StringUtils.isNotEmpty(getIntent().getData().getQueryParameter("type"))) {
            String type = getIntent().getData().getQueryParameter("type");
            // The loading view covers the page until the callback switches it to content or to an
            // error.
            pageLoader.showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("type", type);
            RequestUtils.putCommonParams(FeedbackDetailActivity.this, params);
            HttpClient.httpGet(ApiUrls.feedbacksUrl, params, new HttpCallback<FeedbackList>() {
                @Override
                public void onSuccess(FeedbackList resp) {
                    pageLoader.showContent();
                    // With a null or empty list nothing is built and feedbackRadioGroup stays
                    // null, so on a non-HUANBEI channel submit keeps asking for a choice.
                    if (resp != null && resp.getFeedbacks() != null && !resp.getFeedbacks().isEmpty()) {
                        feedbackItem = new FeedbackNode();
                        feedbackItem.setChildren(resp.getFeedbacks());
                        showFeedbackItems();
                    }
                }

                @Override
                public void onError(Request request, Exception e, HttpError error) {
                    pageLoader.showError(error);
                }
            });
        } else if (AppChannel.getInstance().getChannel(this) == AppChannel.Channel.HUANBEI) {
            Map<String, String> params = new HashMap<>();
            params.put("type", "hb");
            RequestUtils.putCommonParams(this, params);
            HttpClient.httpGet(ApiUrls.feedbacksUrl, params, new HttpCallback<FeedbackList>() {
                @Override
                public void onSuccess(FeedbackList resp) {
                    pageLoader.showContent();
                    if (resp != null && resp.getFeedbacks() != null && !resp.getFeedbacks().isEmpty()) {
                        feedbackItem = new FeedbackNode();
                        feedbackItem.setChildren(resp.getFeedbacks());
                        showFeedbackItems();
                    } else {
                        titleFrameLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Request request, Exception e, HttpError error) {
                    pageLoader.showError(error);
                }
            });
        }
    }

    /**
     * Adds one radio button per child, plus a 1dp divider between consecutive buttons but not
     * after the last. For example, three children give buttons with ids 0, 1 and 2 and two
     * dividers. Nothing is built on the HUANBEI channel.
     */
    private void showFeedbackItems() {
        if (AppChannel.getInstance().getChannel(this) != AppChannel.Channel.HUANBEI) {
            titleFrameLayout.setVisibility(View.VISIBLE);
            tipText = (TextView) findViewById(R.id.feedback_tip);
            tipText.setText(feedbackItem.getContent());
            feedbackRadioGroup = (RadioGroup) findViewById(R.id.feedback_radiogroup);
            int index = 0;
            for (FeedbackItem item : feedbackItem.getChildren()) {
                RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_button_feedback, feedbackRadioGroup, false);
                // The id equals the child's index, so getCheckedRadioButtonId maps back into
                // getChildren(); id 0 is valid, and -1 means nothing is checked.
                button.setId(index);
                button.setText(item.getContent());
                feedbackRadioGroup.addView(button);
                ImageView view = new ImageView(this);
                // Only non-last items get a divider, so the group never ends with a separator
                // line.
                if (index != feedbackItem.getChildren().size() - 1) {
                    view.setImageResource(R.color.bg_navigation);
                    view.setPadding(ScreenUtils.dp2px(FeedbackDetailActivity.this, 20), 0, ScreenUtils.dp2px(FeedbackDetailActivity.this, 20), 0);
                    ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(FeedbackDetailActivity.this, 1));
                    view.setLayoutParams(lp);
                    feedbackRadioGroup.addView(view);
                }
                index++;
            }
        }
    }

    /**
     * Wires the text counter, applies the prefilled message and sets up the image picker button.
     */
    private void initAdviceInput() {
        uploadImageTitle = (TextView) findViewById(R.id.upload_image_title);
        uploadImageTitle.setText(Html.fromHtml(getString(R.string.upload_images)));
        adviceEdit = (EditText) findViewById(R.id.my_advice_txt);
        adviceLeftCount = (TextView) findViewById(R.id.my_advice_left_cont);
        selectImageButton = (Button) findViewById(R.id.select_image_button);
        adviceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lengths 1 to 299 show the count coloured, for example "42 / 300" with 42
                // highlighted. A length of 0, or 300 and above, shows plain text.
                if (adviceEdit.getText().length() != 0 && (300 - adviceEdit.getText().length() > 0)) {
                    adviceLeftCount.setText(Html.fromHtml("<font color='#5fcdd3'>" + adviceEdit.getText().length() + "</font> / 300"));
                } else {
                    adviceLeftCount.setText(String.format("%s / 300", String.valueOf(adviceEdit.getText().length())));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is registered first so that this setText fires it and the counter matches
        // the prefilled text immediately.
        if (StringUtils.isNotEmpty(defaultMessage)) {
            adviceEdit.setText(defaultMessage);
        }
        selectImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check refuses a sixth pick even if the button is still visible.
                if (selectedImages.size() >= 5) {
                    ToastUtil.showText(FeedbackDetailActivity.this, R.string.image_num_limit_tip, Toast.LENGTH_SHORT);
                    return;
                }
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, 1);
            }
        });
    }

    /**
     * Validation depends on mode. On the HUANBEI channel, text that is non-empty and differs from
     * the hint string, or at least one image, is required. Without defaultMessage, a checked
     * category is required and text and images are optional. With defaultMessage, edited non-blank
     * text or an image is required.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppChannel.getInstance().getChannel(FeedbackDetailActivity.this) == AppChannel.Channel.HUANBEI) {
                if ((StringUtils.isEmpty(adviceEdit.getText().toString()) ||
                        adviceEdit.getText().toString().equals(getString(R.string.feedback_edit_hint))) && selectedImages.isEmpty()) {
                    ToastUtil.showText(FeedbackDetailActivity.this, R.string.feedback_input_tip, Toast.LENGTH_SHORT);
                } else {
                    submitFeedback(-1);
                }
            } else {
                if (StringUtils.isEmpty(defaultMessage)) {
                    // A null group, meaning no categories were built, is treated like no
                    // selection.
                    int index = feedbackRadioGroup == null ? -1 : feedbackRadioGroup.getCheckedRadioButtonId();
                    if (index == -1) {
                        ToastUtil.showText(FeedbackDetailActivity.this, R.string.please_check_first, Toast.LENGTH_SHORT);
                    } else {
                        submitFeedback(index);
                    }
                } else {
                    // For example, text still equal to "#login#" with no images is rejected, while
                    // "#login#" plus one image passes.
                    if (((adviceEdit.getText().toString().equals(defaultMessage) ||
                            adviceEdit.getText().toString().trim().length() <= 0)) &&
                            selectedImages.isEmpty()
                            ) {
                        ToastUtil.showText(FeedbackDetailActivity.this, R.string.feedback_input_tip, Toast.LENGTH_SHORT);
                    } else {
                        submitFeedback(-1);
                    }
                }
            }
        }
    };

    /**
     * An index of -1 means no category; any other value adds that child's fid as "feedbackId". The
     * request is sent whatever happens while the body is being built.
     */
    private void submitFeedback(int index) {
        showProgressDialog(getString(R.string.submitting));
        final JSONObject content = new JSONObject();
        try {
            if (index != -1) {
                content.put("feedbackId", feedbackItem.getChildren().get(index).getFid());
            }
            // Text and photos are set on the DeviceInfo from RequestUtils.buildHeader so that they
            // travel nested inside "additionalInfo".
            DeviceInfo deviceInfo = RequestUtils.buildHeader(this);
            if (StringUtils.isNotEmpty(adviceEdit.getText())) {
                deviceInfo.setFeedbackInfo(adviceEdit.getText().toString());
            }
            if (selectedImages.size() > 0) {
                String[] images = new String[selectedImages.size()];
                try {
                    int i = 0;
                    // LinkedHashMap iterates in insertion order, so photo1 is the earliest-picked
                    // image still in the map.
                    for (File file : selectedImages.values()) {
                        InputStream inStream = new FileInputStream(file.getAbsolutePath());
                        // Each file is copied into memory in 8 KB chunks; NO_WRAP keeps line
                        // breaks out of the Base64 string.
                        byte[] buffer = new byte[8192];
                        int count = 0;
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        try {
                            while ((count = inStream.read(buffer)) != -1) {
                                outStream.write(buffer, 0, count);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        images[i] = Base64.encodeToString(outStream.toByteArray(), Base64.NO_WRAP);
                        i++;
                    }
                } catch (Exception e) {

                }
                // The picker caps selectedImages at five, so these cases cover every count from
                // one to five, each filling the first n photo fields in order.
                switch (images.length) {
                    case 1:
                        deviceInfo.setFeedbackPhoto1(images[0]);
                        break;
                    case 2:
                        deviceInfo.setFeedbackPhoto1(images[0]);
                        deviceInfo.setFeedbackPhoto2(images[1]);
                        break;
                    case 3:
                        deviceInfo.setFeedbackPhoto1(images[0]);
                        deviceInfo.setFeedbackPhoto2(images[1]);
                        deviceInfo.setFeedbackPhoto3(images[2]);
                        break;
                    case 4:
                        deviceInfo.setFeedbackPhoto1(images[0]);
                        deviceInfo.setFeedbackPhoto2(images[1]);
                        deviceInfo.setFeedbackPhoto3(images[2]);
                        deviceInfo.setFeedbackPhoto4(images[3]);
                        break;
                    case 5:
                        deviceInfo.setFeedbackPhoto1(images[0]);
                        deviceInfo.setFeedbackPhoto2(images[1]);
                        deviceInfo.setFeedbackPhoto3(images[2]);
                        deviceInfo.setFeedbackPhoto4(images[3]);
                        deviceInfo.setFeedbackPhoto5(images[4]);
                        break;
                }
            }
            Gson gson = new Gson();
            // The Gson output is parsed back into a JSONObject so that it nests as an object
            // rather than as a quoted string.
            content.put("additionalInfo", new JSONObject(gson.toJson(deviceInfo)));
        } catch (Exception e) {

        }
        final String url = RequestUtils.buildUrl(this, ApiUrls.submitFeedbackUrl);
        HttpClient.httpPost(url, content.toString(), new HttpCallback<String>() {

            @Override
            public void onSuccess(String resp) {
                FeedbackDetailActivity.this.hideLoadingDialog();
                ToastUtil.showText(FeedbackDetailActivity.this, R.string.feebback_success, Toast.LENGTH_SHORT);
                // finish() runs 200 ms after the success toast is shown.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 200);
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                FeedbackDetailActivity.this.hideLoadingDialog();
                // The server's error message is shown when one is present; otherwise a generic
                // string is used.
                if (error != null) {
                    ToastUtil.showToast(FeedbackDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(FeedbackDetailActivity.this, R.string.error_message, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result is handled as an image pick from the gallery intent.
        if (resultCode == Activity.RESULT_OK) {
            addImageFromUri(data.getData());
        }
    }

    /**
     * Resolves the picked image to a file path and rejects files over 5242880 bytes (5 × 1024 ×
     * 1024). It decodes at inSampleSize 2, which halves width and height and leaves a quarter of
     * the pixels, then saves a JPEG copy named after the source path's hashCode. Picking the same
     * source again produces the same key and is refused as a duplicate.
     */
    private void addImageFromUri(Uri uri) {
        String imagePath = ImageUtils.getPathFromUri(this, uri);
        if (imagePath != null) {
            File srcImageFile = new File(imagePath);
            if (srcImageFile.length() > 5242880L) {
                ToastUtil.showText(FeedbackDetailActivity.this, R.string.image_size_limit_tip, Toast.LENGTH_SHORT);
                return;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
            // dirPath, "/" and fileName together give exactly dstImagePath below, which is the key
            // used in selectedImages.
            String dirPath = getImageDirectory() + "/lattebankPic";
            String fileName = imagePath.hashCode() + ".jpg";
            ImageUtils.saveBitmap(bm, dirPath, fileName);
            final String dstImagePath = getImageDirectory() + "/lattebankPic/" + imagePath.hashCode() + ".jpg";
            if (selectedImages.containsKey(dstImagePath)) {
                ToastUtil.showText(FeedbackDetailActivity.this, R.string.duplicated_image, Toast.LENGTH_SHORT);
            } else {
                File dstImageFile = new File(dstImagePath);
                selectedImages.put(dstImagePath, dstImageFile);
                final DeletableImageView imageItem = new DeletableImageView(FeedbackDetailActivity.this);
                // The tag carries the map key so that the delete listener removes the right entry
                // and the right file.
                imageItem.setTag(dstImagePath);
                imageItem.getImageView().setImageBitmap(bm);
                imageItem.setLayoutParams(new LinearLayout.LayoutParams(
                        ScreenUtils.dp2px(this, 74), ScreenUtils.dp2px(this, 74)));
                imagePreviewLayout.addView(imageItem);
                imageItem.setDeleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String path = (String) imageItem.getTag();
                        selectedImages.remove(path);
                        imagePreviewLayout.removeView(imageItem);
                        deleteImageFile(path);
                        // Removing any image leaves fewer than five, so the picker is shown again.
                        selectImageButton.setVisibility(View.VISIBLE);
                    }
                });
                // The picker is hidden once five images are held.
                if (selectedImages.size() >= 5) {
                    selectImageButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Uses the SD card root when StorageUtils reports it available and the app cache directory
     * otherwise, then appends the literal "feedBackPhoto" to that path.
     */
    private String getImageDirectory() {
        String appDir;
        if (StorageUtils.isSdCardAvailable()) {
            appDir = StorageUtils.getSdCardPath();
        } else {
            appDir = this.getCacheDir().getAbsolutePath();
        }
        appDir += "feedBackPhoto";
        return appDir;
    }

    /**
     * Deletes only the compressed copy made in addImageFromUri; the picked source image is left
     * untouched.
     */
    private void deleteImageFile(String path) {
        File imageFile = new File(path);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }
}
