/*
 * Shows a private-message screen opened through a link whose moduleId and moduleName query
 * parameters are kept for later use. Its robot avatar is a GIF that plays once and replays from
 * the start on tap. The notice and message containers get a shared background, and a back arrow is
 * shown. Pressing back logs an analytics event named after the module, or after the possession tab
 * when no name was given.
 */
package cn.solleza.dmpossession.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.solleza.dmpossession.R;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.veltefen.cjjanalytics.core.EventFlusher;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PrivateMessageActivity extends BaseActivity {

	private String moduleId;
	private String moduleName;
	private View notificationLayout;
	private GifImageView robotAvatar;

	private View noticeFragment;
	private View messagesFragment;
	private View shadowImage;
	private ImageView questionIcon;

	private ImageView titleBack;

	private void initViews() {
		notificationLayout = findViewById(R.id.notification_linear);
		// The notification row starts hidden.
		notificationLayout.setVisibility(View.GONE);
		robotAvatar = (GifImageView) findViewById(R.id.robot_avatar);
		robotAvatar.setImageResource(R.drawable.latte_boy);
		// If the avatar is a GIF it plays once, and each tap resets and restarts it.
		try {
			final GifDrawable gifDrawable = (GifDrawable) robotAvatar.getDrawable();
			gifDrawable.setLoopCount(1);
			robotAvatar.setImageDrawable(gifDrawable);
			robotAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gifDrawable.reset();
					gifDrawable.start();
				}

			});
		} catch (Exception e) {
			// the avatar drawable is not a GIF; leave it static
		}

		noticeFragment = findViewById(R.id.fragment_notice);
		messagesFragment = findViewById(R.id.fragment_messages);
		shadowImage = findViewById(R.id.image_shadow);
		questionIcon = (ImageView) findViewById(R.id.question);
		noticeFragment.setBackgroundColor(getResources().getColor(R.color.b4));
		messagesFragment.setBackgroundColor(getResources().getColor(R.color.b4));
		shadowImage.setBackgroundResource(R.drawable.ic_bg_grey_shadow);
		questionIcon.setImageResource(R.drawable.ic_question_black);

		titleBack = (ImageView) findViewById(R.id.title_back);
		titleBack.setImageResource(R.drawable.ic_back);
		titleBack.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(backClickListener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		//小拿帮助_{功能模块名}_返回
		EventFlusher.trackEvent(this, "小拿帮助_{$}_返回".replace("{$}", TextUtils.isEmpty(moduleName) ? getString(R.string.tab_log_possession) : moduleName));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privatemessage);
		// Without intent data, moduleId and moduleName stay null, and the back event falls back to
		// the tab name.
		if (getIntent().getData() != null) {
			moduleId = getIntent().getData().getQueryParameter("moduleId");
			moduleName = getIntent().getData().getQueryParameter("moduleName");
		}
		// Runs after setContentView because initViews looks up views in that layout.
		initViews();

	}
}
