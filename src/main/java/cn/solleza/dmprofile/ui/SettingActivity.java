/*
 * Settings screen for the profile area: clearing the "cjj-cache" folder, choosing whether images
 * load only on Wi-Fi, opening the about page, and a notification-flag toggle stored on the server.
 * onCreate sets up the custom title and views, showing the current cache size and the saved image
 * preference. onResume fetches the notification flag through loadSettings when a user is logged in
 * and no settings have been loaded yet, and it shows a progress bar in place of the toggle until
 * the reply arrives. Changing that toggle sends the new value to the server, and on success it
 * posts a Position event of 1 or 0 on the default EventBus.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.image.ImageLoader;
import cn.solleza.foundation.image.NetworkType;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.CacheUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.AppPreferences;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Position;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    private RelativeLayout textSizeLayout;
    private RelativeLayout cacheLayout;
    private RelativeLayout aboutLayout;
    private TextView textSizeText;
    private ToggleButton loadImageToggle;
    private TextView cacheSizeText;
    private ToggleButton intelliHelperToggle;
    private ProgressBar loadingProgress;
    /**
     * Holds the last parsed settings reply; onResume treats a non-null value as already loaded and
     * skips the fetch.
     */
    private JSONObject settingsJson;

    /**
     * 关于
     */
    private View.OnClickListener aboutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleLauncher.getInstance().launch(SettingActivity.this, "dmlife://aboutus");
        }
    };

    /**
     * 清除缓存
     */
    private View.OnClickListener clearCacheListener = new View.OnClickListener() {
        // Deletes the cache folder and then measures it again, so the label ends up showing the
        // size that remains after deletion instead of the clearing text.
        @Override
        public void onClick(View v) {
            cacheSizeText.setText(R.string.clear_cache_ing);
            CacheUtil.deleteFile(getApplicationContext().getCacheDir().getAbsolutePath()+"/cjj-cache",true);
            cacheSizeText.setText(CacheUtil.formatSize(CacheUtil.getDirSize(new File(getApplicationContext().getCacheDir(),"cjj-cache"))));
        }
    };

    /**
     * 2g/3g是否加载图片
     */
    private CompoundButton.OnCheckedChangeListener loadImageListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked means images load only on Wi-Fi: the choice is saved and the image loader
            // switches to WIFI_POLICY, while unchecked switches it to MOBILE_2G_POLICY.
            AppPreferences.getInstance().setOnlyWifiLoadedImage(isChecked);
            if(isChecked){
                ImageLoader.getInstance().setNetworkPolicy(NetworkType.WIFI_POLICY);
            }else {
                ImageLoader.getInstance().setNetworkPolicy(NetworkType.MOBILE_2G_POLICY);
            }
        }
    };

    /**
     * Keeps the notification toggle in step with the server, and it needs a logged-in user.
     */
    private CompoundButton.OnCheckedChangeListener intelliHelperListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // With no user id the toggle is turned back off and the login screen opens with
            // isGoBack=true.
            if(StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())){
                intelliHelperToggle.setChecked(false);
                ModuleLauncher.getInstance().launch(SettingActivity.this, "dmlife://login?isGoBack=true");
            }else{
                intelliHelperToggle.setChecked(isChecked);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("uid", UserInfoProvider.getInstance().getUserId());
                paramsMap.put("sessionId", UserInfoProvider.getInstance().getSessionId());
                // Turning the flag on posts uid and sessionId as a JSON body. Turning it off sends
                // a GET with those fields plus the common parameters appended to the URL. The
                // toggle is left as the user set it, whether the request succeeds or fails.
                if(isChecked){
                    HttpClient.httpPostJson(RequestUtils.buildUrl(SettingActivity.this, ApiUrls.notifyFlagUrl),new JSONObject(paramsMap).toString(), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            EventBus.getDefault().post(new Position(1));
                        }

                        @Override
                        public void onError(Request request, Exception e, HttpError error) {
                            if (error != null) {
                                ToastUtil.showToast(SettingActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT);
                                // Error code 1006 also reopens login with the stored mobile number
                                // as a query parameter. Any other error only shows its message,
                                // and a missing error object shows the generic error string.
                                if(error.getErrorCode() == 1006L){
                                    ModuleLauncher.getInstance().launch(SettingActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                                }
                            } else {
                                ToastUtil.showToast(SettingActivity.this, R.string.error_message, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }else{
                    RequestUtils.putCommonParams(SettingActivity.this, paramsMap);
                    HttpClient.httpGet(RequestUtils.appendParams(ApiUrls.notifyFlagUrl, paramsMap), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            EventBus.getDefault().post(new Position(0));
                        }

                        @Override
                        public void onError(Request request, Exception e, HttpError error) {
                            if (error != null) {
                                ToastUtil.showToast(SettingActivity.this,error.getErrorMessage(), Toast.LENGTH_SHORT);
                                if(error.getErrorCode() == 1006L){
                                    ModuleLauncher.getInstance().launch(SettingActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                                }
                            } else {
                                ToastUtil.showToast(SettingActivity.this, R.string.error_message, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_CUSTOM_TITLE is requested before setContentView, and the title layout is applied
        // with setFeatureInt only after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_setting);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);
        initViews();
        ActivityHelper.onActivityCreated(this);
    }

    private void initViews() {
        ((TextView)findViewById(R.id.title_text)).setText(R.string.profile_settings);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        textSizeLayout = (RelativeLayout) findViewById(R.id.textsize_relative);
        cacheLayout = (RelativeLayout) findViewById(R.id.cache_relative);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_relative);
        textSizeText = (TextView) findViewById(R.id.size_text);
        loadImageToggle = (ToggleButton) findViewById(R.id.load_image_toggle);
        cacheSizeText = (TextView) findViewById(R.id.cache_size_text);
        // The saved preference is applied before loadImageListener is attached, so restoring it
        // does not write the preference back or reset the image policy.
        loadImageToggle.setChecked(AppPreferences.getInstance().isOnlyWifiLoadedImage());
        intelliHelperToggle = (ToggleButton) findViewById(R.id.intelli_helper_toggle);
        // This listener is attached before loadSettings runs, so when the server value changes the
        // toggle, it runs intelliHelperListener as well.
        intelliHelperToggle.setOnCheckedChangeListener(intelliHelperListener);
        loadingProgress = (ProgressBar) findViewById(R.id.loading);


        loadImageToggle.setOnCheckedChangeListener(loadImageListener);
        cacheLayout.setOnClickListener(clearCacheListener);
        aboutLayout.setOnClickListener(aboutClickListener);

        // Shows the size of the cache folder as it stands when the screen opens;
        // clearCacheListener refreshes this label after a clear.
        cacheSizeText.setText(CacheUtil.formatSize(CacheUtil.getDirSize(new File(getApplicationContext().getCacheDir(), "cjj-cache"))));
    }

    /**
     * Sends uid, sessionId and the common parameters to the notification-flag URL. Success and
     * failure alike hide the progress bar and show the toggle again.
     */
    private void loadSettings(){
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", UserInfoProvider.getInstance().getUserId());
        paramsMap.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        RequestUtils.putCommonParams(this, paramsMap);
        HttpClient.httpGet(ApiUrls.notifyFlagUrl, paramsMap, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                loadingProgress.setVisibility(View.GONE);
                intelliHelperToggle.setVisibility(View.VISIBLE);
                try {
                    // settingsJson is assigned before notifyFlag is read, so a reply without that
                    // key still counts as loaded and is not fetched again. Only a value of 1
                    // checks the toggle.
                    settingsJson = new JSONObject(data);
                    int notifyFlag = settingsJson.getInt("notifyFlag");
                    if (notifyFlag == 1) {
                        intelliHelperToggle.setChecked(true);
                    } else {
                        intelliHelperToggle.setChecked(false);
                    }
                } catch (Exception e) {
                    Logger.log("settings", "", e);
                }
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                // settingsJson stays null on failure, so the next onResume tries the fetch again.
                loadingProgress.setVisibility(View.GONE);
                intelliHelperToggle.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged-out users see the toggle at once, with no fetch. A logged-in user without loaded
        // settings gets the progress bar and a fetch, and once settings are loaded nothing
        // changes.
        if(StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())){
            loadingProgress.setVisibility(View.GONE);
            intelliHelperToggle.setVisibility(View.VISIBLE);
        }else if(settingsJson == null){
            loadingProgress.setVisibility(View.VISIBLE);
            intelliHelperToggle.setVisibility(View.GONE);
            loadSettings();
        }
    }

}
