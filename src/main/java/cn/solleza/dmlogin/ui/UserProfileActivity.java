/*
 * Shows and edits the signed-in user's profile: avatar, nickname, signature, mobile number, linked
 * third-party accounts and logout. refreshProfile reads everything from the UserInfoProvider
 * singleton, fills the layout and attaches one click listener per row, and it runs again whenever
 * that data changes. Avatar changes go through a camera or gallery pick, crop and compress, then a
 * multipart upload; linking, unlinking and logout post JSON to server URLs from ApiUrls. Changes
 * are announced on the default EventBus, and this activity also subscribes to it between setup and
 * onDestroy. Setup and the bind and logout requests are wrapped in trace join points handed to
 * CjjTraceAspect.
 */
package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.caijiajia.sharelib.ShareCallback;
import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.dmlogin.R;
import cn.solleza.dmlogin.model.LoginResult;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.preferences.PrefsStore;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.analytics.ActivityHelper;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.TwoLineDialog;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model.ImageInfo;
import cn.solleza.projectfoundation.model.TrackedInvocation;
import cn.solleza.projectfoundation.model3.Callback2;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.Holder;
import cn.solleza.projectfoundation.model3.Listener;
import cn.solleza.projectfoundation.model3.Response;
import cn.solleza.projectfoundation.model3.Tag;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.imagecrop.android.library.CropOptions;
import org.imagecrop.android.library.CropResultHandler;
import org.imagecrop.android.library.CropUtils;
import org.json.JSONObject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.network.http.client.request.HttpRequest;

/**
 * Implements CropResultHandler, so the crop library's results come back through the handler
 * methods below rather than through separate listeners.
 */
public class UserProfileActivity extends BaseActivity implements CropResultHandler {

	/**
	 * Shared by the bind and logout requests, so each callback checks it for null and for showing
	 * before dismissing it.
	 */
	LoadingDialog progressDialog;

	/**
	 * Starts a third-party login for one platform and, on success, links that account to the
	 * current user through bindThirdParty.
	 */
	private class ThirdPartyLoginListener implements View.OnClickListener {
		private String platformName;

		private String platformCode;

		public ThirdPartyLoginListener(String platformName, String platformCode) {
			this.platformName = platformName;
			this.platformCode = platformCode;
		}

		@Override
		public void onClick(View v) {
			// platformCode is the same short code ("1", "2" or "3") that refreshProfile matches
			// against linked account types.
			ActivityHelper.logThirdPartyClick(platformCode, UserProfileActivity.this);
			ShareManager.getInstance(UserProfileActivity.this).login(platformName, new ShareCallback() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onSuccess(final String token, final String code, final String userJson) {

					// Hops to the UI thread because bindThirdParty creates and shows a dialog; the
					// second callback value (code) is sent as the account id, not the token.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bindThirdParty(platformCode, code, userJson);
						}
					});
				}

				@Override
				public void onFailure(Throwable throwable) {
					// Only failures show a message; a cancelled login does nothing.
					ToastUtil.showText(UserProfileActivity.this, R.string.authorize_fail,Toast.LENGTH_SHORT);
				}
			});
		}
	}

	/**
	 * The view fields are looked up again on each refreshProfile, so they are set only after setup
	 * has run.
	 */
	private CjjImageView avatarView;

	private TextView nickNameView;

	private TextView signatureView;

	/**
	 * Only the latest sheet is kept; the edit listener dismisses an open one before replacing it.
	 */
	private TwoLineDialog actionSheet;

	/**
	 * A fresh CropOptions is built for each capture or pick, and getCropOptions returns it; it
	 * stays null until the first choice.
	 */
	private CropOptions imagePicker;

	/**
	 * Opens the avatar full size by appending the stored avatar path, as it stands, to the module
	 * route.
	 */
	private View.OnClickListener showBigImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ModuleLauncher.getInstance().launch(UserProfileActivity.this, "dmlife://showBigImage?imagePath=" + UserInfoProvider.getInstance().getAvatar());
		}
	};

	private View.OnClickListener avatarEditListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityHelper.logAvatarEditClick(UserProfileActivity.this);
			// Dismissing any open sheet first keeps repeated taps from stacking two sheets.
			if (actionSheet != null && actionSheet.isShowing()) {
				actionSheet.dismiss();
			}
			actionSheet = new TwoLineDialog(UserProfileActivity.this);
			actionSheet.setTopAction(getString(R.string.take_photo), takePhotoListener);
			actionSheet.setBottomAction(getString(R.string.pick_from_photos), pickPhotoListener);
			actionSheet.show();
		}
	};

	private View.OnClickListener takePhotoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			actionSheet.dismiss();
			// The options are prepared before the flags are set, and the quality of 100 still runs
			// compression, so onCompressed is the step that uploads.
			imagePicker = new CropOptions(UserProfileActivity.this);
			imagePicker.prepare();
			imagePicker.cropEnabled = true;
			imagePicker.compressEnabled = true;
			imagePicker.compressQuality = 100;
			// Clears any cached file at the target uri before capture, so an image from an earlier
			// attempt is not picked up.
			CropUtils.clearCachedFile(imagePicker.uri);
			// 128: capture with the camera
			startActivityForResult(CropUtils.buildCaptureIntent(imagePicker), 128);
		}

	};

	/**
	 * Same setup as the camera option but launches the gallery; both share imagePicker and
	 * actionSheet.
	 */
	public View.OnClickListener pickPhotoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			actionSheet.dismiss();
			imagePicker = new CropOptions(UserProfileActivity.this);
			imagePicker.prepare();
			imagePicker.cropEnabled = true;
			imagePicker.compressEnabled = true;
			imagePicker.compressQuality = 100;
			CropUtils.clearCachedFile(imagePicker.uri);
			// 127: pick from the gallery
			startActivityForResult(CropUtils.buildGalleryIntent(imagePicker), 127);
		}
	};

	@Override
	public CropOptions getCropOptions() {
		return this.imagePicker;
	}

	/**
	 * Cancel and failure from the crop step are ignored, so the user sees no message for either.
	 */
	@Override
	public void onCanceled() {

	}

	@Override
	public void onFailed(String error) {

	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCropped(Uri uri) {
		Logger.log("cropCrop", uri.toString());
	}

	@Override
	public void onCompressed(Uri uri) {
		Logger.log("cropCompress", uri.toString());
		String url = ApiUrls.avatarsUrl + UserInfoProvider.getInstance().getUserId();
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserInfoProvider.getInstance().getUserId());
		// The uri's path is used directly as a file path, so this expects a file uri.
		File uploadFile = new File(uri.getPath());
		Pair<String, File> pair = new Pair<>("image", uploadFile);
		ToastUtil.showText(UserProfileActivity.this, R.string.uploading,Toast.LENGTH_SHORT);
		// Sends the file as the multipart part named "image", with "updateAvatar" as the last
		// string argument.
		HttpClient.upload(RequestUtils.buildUrl(this, url), params, "multipart/form-data",
				new HttpCallback<ImageInfo>() {
					@Override
					public void onSuccess(ImageInfo response) {
						// The server's image URL is stored first, so any later refresh or
						// big-image view uses the new avatar.
						UserInfoProvider.getInstance().setAvatar(response.getImageUrl());
						avatarView.loadUrl(response.getImageUrl());
						// Posts a Holder event to announce the avatar change.
						EventBus.getDefault().post(new Holder());
						ToastUtil.showText(UserProfileActivity.this, R.string.upload_success,Toast.LENGTH_SHORT);
					}

					@Override
					public void onFailure(Request request, Exception e, HttpError error) {
						ToastUtil.showText(UserProfileActivity.this, R.string.upload_fail,Toast.LENGTH_SHORT);
					}
				},
				"updateAvatar", pair);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CropUtils.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
		CjjTraceAspect.aspectOf().traceActivity(new UserProfileActivityInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * The order matters: the base onCreate runs before the layout is set, and refreshProfile needs
	 * the inflated views; registering on EventBus last means no event arrives before the views
	 * exist.
	 */
	static final void performOnCreate(final UserProfileActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
		activity.super$onCreate(savedInstanceState);
		activity.setUpViewWithResId(R.layout.layout_user_profile, R.layout.title_common, R.string.profile_personal_info);
		activity.refreshProfile();
		EventBus.getDefault().register(activity);
		ActivityHelper.logPageView(activity);
	}

	/**
	 * Lets the static performOnCreate call the base class's onCreate, which a static method cannot
	 * do directly.
	 */
	private void super$onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		CropUtils.clearCacheDir();
	}

	/**
	 * Shared by every BoundAccountListener, so only one unbind confirmation is shown at a time.
	 */
	MessageDialog confirmDialog;

	private View.OnClickListener bindMobileListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityHelper.logBindMobileClick(UserProfileActivity.this);
			// Acts only when no mobile is stored; refreshProfile also removes this listener once a
			// number is bound.
			if (StringUtils.isEmpty(UserInfoProvider.getInstance().getMobile())) {
				ModuleLauncher.getInstance().launch(UserProfileActivity.this, "dmlife://bindMobile");
			}
		}
	};

	private View.OnClickListener changePasswordListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityHelper.logChangePasswordClick(UserProfileActivity.this);
			ModuleLauncher.getInstance().launch(UserProfileActivity.this, "dmlife://passwordSetting");
		}
	};

	/**
	 * Shared result handler for linking a third-party account; on success the server returns the
	 * updated user.
	 */
	private HttpCallback<LoginResult> loginCallback = new HttpCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult response) {
			Gson gson = new Gson();
			// Saves the navigators list as JSON under the "navigators" key before replacing the
			// stored user.
			PrefsStore.putString(UserProfileActivity.this, "navigators", gson.toJson(response.getNavigators()));
			UserInfoProvider.getInstance().saveUserInfo(response.getUser());
			// Posts an Event so other screens can reload the user.
			EventBus.getDefault().post(new Event());
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Refreshes last, so the newly linked account shows with its name and an unbind
			// listener.
			refreshProfile();
		}

		@Override
		public void onFailure(Request request, Exception e, HttpError error) {
			// On failure the stored user is left as it was and a generic bind-failure message is
			// shown.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			ToastUtil.showText(UserProfileActivity.this, R.string.bind_fail,Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Sends a link request as a JSON body with the platform code, the account id from the login,
	 * and the raw user JSON.
	 */
	private void bindThirdParty(String type, String accessToken, String userInfo) {
		progressDialog = new LoadingDialog(this, R.string.bind_ing, false);
		progressDialog.show();
		Map params = new HashMap();
		params.put("from", type);
		params.put("openId", accessToken);
		params.put("userInfo", userInfo);
		// "uid" is added only when a user id is stored; "cjjId" is always sent with the device id.
		if (!StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
			params.put("uid", UserInfoProvider.getInstance().getUserId());
		}
		params.put("cjjId", DeviceIdProvider.getDeviceId(this));
		String httpUrl = RequestUtils.buildUrl(this, ApiUrls.bindExAccountUrl);
		// The raw Map goes straight into JSONObject, so all values are strings as built above.
		String httpContent = new JSONObject(params).toString();
		HttpCallback httpCallback = loginCallback;
		// The call join point carries the URL, body and loginCallback; the trace aspect receives
		// them together with this activity.
		JoinPoint joinPoint = Factory.makeJP(bindJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
		CjjTraceAspect.aspectOf().traceNetworkCall(new UserProfileActivityResultInvoker(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
	}

	/**
	 * Attached to a platform row whose account is already linked; a tap asks to confirm the
	 * unlink.
	 */
	class BoundAccountListener implements View.OnClickListener {

		String accountName;

		String accountType;

		final UserProfileActivity activity = UserProfileActivity.this;

		public BoundAccountListener(String accountName, String accountType) {
			this.accountName = accountName;
			this.accountType = accountType;
		}

		@Override
		public void onClick(View v) {
			ActivityHelper.logThirdPartyClick(accountType, UserProfileActivity.this);
			// With no mobile and at most one linked account the tap does nothing, so the unbind
			// dialog appears only if a mobile is set or two or more accounts are linked.
			if (StringUtils.isEmpty(UserInfoProvider.getInstance().getMobile()) && UserInfoProvider.getInstance().getThirdParties().size() <= 1) {

			} else {
				// An open confirmation is dismissed first so two dialogs do not stack.
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				// The positive button gets an UnbindClickListener built from this listener, which
				// carries accountName and accountType.
				confirmDialog = new MessageDialog(UserProfileActivity.this).setMessage(R.string.confirm_to_unbind)
						.setPositiveButton(R.string.profile_confirm, new UnbindClickListener(this))
						.setNegativeButton(R.string.profile_cancel, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
							}
						}).setCancelable(true);
				confirmDialog.show();
			}
		}
	}

	/**
	 * Opens the nickname editor with the current nickname appended, as it stands, as initialText.
	 */
	private View.OnClickListener nickNameListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityHelper.logNickNameClick(UserProfileActivity.this);
			ModuleLauncher.getInstance().launch(UserProfileActivity.this,
					"dmlife://modifyNickName?initialText=" + UserInfoProvider.getInstance().getNickName());
		}
	};

	private View.OnClickListener signatureListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityHelper.logSignatureClick(UserProfileActivity.this);
			ModuleLauncher.getInstance().launch(UserProfileActivity.this,
					"dmlife://modifySignature?initialText=" + UserInfoProvider.getInstance().getSignature());
		}
	};

	/**
	 * EventBus subscriber: a Response event re-reads only the nickname.
	 */
	public void onEvent(Response response) {
		nickNameView.setText(UserInfoProvider.getInstance().getNickName());
	}

	/**
	 * A Tag event re-reads only the signature.
	 */
	public void onEvent(Tag tag) {
		signatureView.setText(UserInfoProvider.getInstance().getSignature());
	}

	/**
	 * A Listener event rebuilds the whole screen.
	 */
	public void onEvent(Listener holder) {
		refreshProfile();
	}

	/**
	 * Rebuilds every row from UserInfoProvider and reattaches listeners; it is safe to call again
	 * because each listener is replaced, not added.
	 */
	final void refreshProfile() {
		findViewById(R.id.avatarFrame).setOnClickListener(avatarEditListener);
		avatarView = (CjjImageView) findViewById(R.id.profile_avatar);
		// With an avatar URL the drawable is set as a fallback before loading; without one only
		// the drawable is shown.
		if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getAvatar())) {
			avatarView.setResId(R.drawable.ic_avatar_highlighted).loadUrl(UserInfoProvider.getInstance().getAvatar());
		} else {
			avatarView.loadResource(R.drawable.ic_avatar_highlighted);
		}

		avatarView.setOnClickListener(showBigImageListener);

		nickNameView = (TextView) findViewById(R.id.profile_nick_name);
		if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getNickName())) {
			nickNameView.setText(UserInfoProvider.getInstance().getNickName());
		} else {
			nickNameView.setText(R.string.nick_name_not_set);
		}
		signatureView = (TextView) findViewById(R.id.profile_signature);
		findViewById(R.id.profile_nick_name_frame).setOnClickListener(nickNameListener);
		findViewById(R.id.profile_signature_frame).setOnClickListener(signatureListener);
		if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getSignature())) {
			signatureView.setText(UserInfoProvider.getInstance().getSignature());
		} else {
			signatureView.setText(R.string.signature_not_set);
		}
		findViewById(R.id.profile_modify_password_frame).setOnClickListener(changePasswordListener);
		TextView mobileTextView = (TextView) findViewById(R.id.profile_mobile);
		ImageView mobileArrow = (ImageView) findViewById(R.id.mobile_right_image);
		// Unbound shows red "not bound" text and the bind listener; bound masks positions 3 to 6,
		// so 13812345678 shows as 138 + mask text + 5678, and clears the listener and the arrow.
		if (StringUtils.isEmpty(UserInfoProvider.getInstance().getMobile())) {
			mobileTextView.setTextColor(getResources().getColor(R.color.app_dark_red));
			mobileTextView.setText(R.string.not_bind);
			findViewById(R.id.profile_mobile_frame).setOnClickListener(bindMobileListener);
		} else {
			// mask the middle digits of the mobile number
			mobileTextView
					.setText(new StringBuffer(UserInfoProvider.getInstance().getMobile()).replace(3, 7, getString(R.string.mobile_star)));
			mobileTextView.setTextColor(getResources().getColor(R.color.app_grey));
			mobileArrow.setVisibility(View.GONE);
			findViewById(R.id.profile_mobile_frame).setOnClickListener(null);
		}

		{
			// On the HUANBEI channel the whole third-party section is hidden; the listeners below
			// are still attached.
			if(AppChannel.getInstance().getChannel(this) == AppChannel.Channel.HUANBEI)
			{
				findViewById(R.id.third_party_layout).setVisibility(View.GONE);
			}
		}

		// Each platform row is first reset to the unbound state, so a row whose account has since
		// been removed reverts on refresh.
		final TextView wechatName = (TextView) findViewById(R.id.profile_wechat_name);
		wechatName.setTextColor(getResources().getColor(R.color.app_dark_red));
		wechatName.setText(R.string.profile_bind_account);
		final TextView qqName = (TextView) findViewById(R.id.profile_qq_name);
		qqName.setTextColor(getResources().getColor(R.color.app_dark_red));
		qqName.setText(R.string.profile_bind_account);
		final TextView weiboName = (TextView) findViewById(R.id.profile_weibo_name);
		weiboName.setTextColor(getResources().getColor(R.color.app_dark_red));
		weiboName.setText(R.string.profile_bind_account);
		// The name and code pairs must match the cases in the switch below.
		findViewById(R.id.profile_wechat_frame).setOnClickListener(new ThirdPartyLoginListener("Weixin", "1"));
		findViewById(R.id.profile_qq_frame).setOnClickListener(new ThirdPartyLoginListener("QQ", "2"));
		findViewById(R.id.profile_weibo_frame).setOnClickListener(new ThirdPartyLoginListener("Sina", "3"));
		// Each linked account turns its row grey, shows its display name and swaps in an unbind
		// listener; an unknown type changes nothing.
		for (TrackedInvocation thirdParty : UserInfoProvider.getInstance().getThirdParties()) {
			switch (thirdParty.getType()) {
				case "1":
					wechatName.setText(thirdParty.getDisplayName());
					wechatName.setTextColor(getResources().getColor(R.color.app_grey));
					findViewById(R.id.profile_wechat_frame).setOnClickListener(new BoundAccountListener(thirdParty.getAccountName(),
							thirdParty.getType()));
					break;
				case "2":
					qqName.setText(thirdParty.getDisplayName());
					qqName.setTextColor(getResources().getColor(R.color.app_grey));
					findViewById(R.id.profile_qq_frame).setOnClickListener(new BoundAccountListener(thirdParty.getAccountName(), thirdParty
							.getType()));
					break;
				case "3":
					weiboName.setText(thirdParty.getDisplayName());
					weiboName.setTextColor(getResources().getColor(R.color.app_grey));
					findViewById(R.id.profile_weibo_frame).setOnClickListener(new BoundAccountListener(thirdParty.getAccountName(),
							thirdParty.getType()));
					break;
			}
		}
		// Logout asks for confirmation, then posts the user id to the logout URL.
		findViewById(R.id.profile_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MessageDialog dialog = new MessageDialog(UserProfileActivity.this);
				dialog.setMessage(R.string.confirm_to_log_out)
						.setNegativeButton(R.string.profile_cancel, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						})
						.setPositiveButton(R.string.profile_confirm, new UserProfileRequestListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								ActivityHelper.logLogoutClick(UserProfileActivity.this);
								// Reuses the shared progressDialog field, replacing any earlier
								// dialog reference.
								progressDialog = new LoadingDialog(UserProfileActivity.this, R.string.logging_out, false);
								progressDialog.show();
								Map params = new HashMap();
								params.put("uid", UserInfoProvider.getInstance().getUserId());
								String httpUrl = RequestUtils.buildUrl(UserProfileActivity.this, ApiUrls.logoutUrl);
								String httpContent = new JSONObject(params)
												.toString();
								HttpCallback httpCallback = new HttpCallback<String>() {

											@Override
											public void onSuccess(String response) {
												if (progressDialog != null && progressDialog.isShowing()) {
													progressDialog.dismiss();
												}
												// The screen is finished before the stored user is
												// cleared, and a Callback2 event is then posted.
												finish();
												UserInfoProvider.getInstance().clearUserInfo();
												EventBus.getDefault().post(new Callback2());
											}

											@Override
											public void onFailure(Request request, Exception e, HttpError error) {
												if (progressDialog != null && progressDialog.isShowing()) {
													progressDialog.dismiss();
												}
												// Shows the server's error message when one is
												// present, otherwise a generic message.
												if (error != null) {
													ToastUtil.showText(UserProfileActivity.this, error.getMessage(),Toast.LENGTH_SHORT);
												} else {
													ToastUtil.showText(UserProfileActivity.this, R.string.error_message,Toast.LENGTH_SHORT);
												}
											}
										};
								// Uses the join point stored on UserProfileRequestListener for the
								// same httpPost call shape as bindJoinPoint.
								JoinPoint joinPoint = Factory.makeJP(UserProfileRequestListener.httpPostJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
								CjjTraceAspect.aspectOf().traceNetworkCall(new UserProfileActivity11ResultInvoker(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
							}
						})
						.show();
			}
		});
	}

	/**
	 * Set once in the static block below; onCreate uses the first and bindThirdParty the second.
	 */
	private static JoinPoint.StaticPart onCreateJoinPoint;

	private static JoinPoint.StaticPart bindJoinPoint;

	static {
		// Builds static descriptors: an execution of onCreate(Bundle), and a call to
		// HttpClient.httpPost(url, content, callback) that returns HttpRequest.
		Factory factory = new Factory("UserProfileActivity.java", UserProfileActivity.class);
		bindJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 288);
		onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmlogin.ui.UserProfileActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 220);
	}

	/**
	 * Forwards the request to HttpClient.httpPost; the activity and join point arguments are not
	 * used here.
	 */
	static final HttpRequest httpPost(UserProfileActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
		return HttpClient.httpPost(url, content, callback);
	}
}
