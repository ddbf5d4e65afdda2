package cn.solleza.dmlogin.ui;

import static cn.solleza.dmlogin.ui.LoginActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmlogin.R;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile page (dmlife://userinfo) and what it opens: nickname and signature, avatar, third-party accounts, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
        // user is the live server record of seeded user 10001. The assertions read what the server
        // wrote into it.
        user = BackendServer.start().state().getAsJsonArray("users").get(0).getAsJsonObject();
        // The local profile holds one third-party account, whose display name the wechat row
        // shows.
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson("{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"mobile\":\"13800000001\","
                + "\"nickname\":\"还呗用户\",\"thirdParties\":[{\"id\":\"1\",\"type\":\"1\",\"accountName\":\"wx-1\",\"displayName\":\"微信小还\"}]}", UserProfile.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the screen the last click started, checks its class, and builds it from that intent.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void showsTheUserAndSavesANewNicknameAndSignature() throws Exception {
        UserProfileActivity profile = open("dmlife://userinfo", UserProfileActivity.class);
        assertEquals("还呗用户", text(profile, R.id.profile_nick_name));
        // The middle four digits of the mobile are masked.
        assertEquals("138****0001", text(profile, R.id.profile_mobile));
        assertEquals("微信小还", text(profile, R.id.profile_wechat_name));

        profile.findViewById(R.id.profile_nick_name_frame).performClick();
        NickNameEditActivity nickName = follow(profile, NickNameEditActivity.class);
        assertEquals("还呗用户", text(nickName, R.id.profile_info_edit));
        ((TextView) nickName.findViewById(R.id.profile_info_edit)).setText("小还");
        nickName.findViewById(R.id.title_action).performClick();
        // The nickname is saved on the server, then locally. The wait is on the local copy, then
        // the server copy is checked.
        BackendServer.idleMainLooperUntil(() -> "小还".equals(UserInfoProvider.getInstance().getNickName()));
        assertEquals("小还", user.get("nickname").getAsString());

        profile.findViewById(R.id.profile_signature_frame).performClick();
        SignatureEditActivity signature = follow(profile, SignatureEditActivity.class);
        ((TextView) signature.findViewById(R.id.profile_info_edit)).setText("按时还款");
        signature.findViewById(R.id.title_action).performClick();
        BackendServer.idleMainLooperUntil(() -> "按时还款".equals(UserInfoProvider.getInstance().getSignature()));
        assertEquals("按时还款", user.get("signature").getAsString());
    }

    @Test
    public void aPickedPictureBecomesTheAvatarAndOpensLarge() throws Exception {
        UserProfileActivity profile = open("dmlife://userinfo", UserProfileActivity.class);
        profile.findViewById(R.id.avatarFrame).performClick();
        // Calls the album choice's listener directly rather than tapping it in the chooser the
        // avatar frame opened.
        profile.pickPhotoListener.onClick(null);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real 40x30 PNG is served for the picked Uri, so the screen can decode what it reads.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the picker's result as the system would.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Two waits: first the upload lands on the server, then the local avatar takes the
        // server's value.
        BackendServer.idleMainLooperUntil(() -> user.has("avatar"));
        BackendServer.idleMainLooperUntil(() -> user.get("avatar").getAsString().equals(UserInfoProvider.getInstance().getAvatar()));
        assertEquals(user.get("avatar").getAsString(), UserInfoProvider.getInstance().getAvatar());

        profile.findViewById(R.id.profile_avatar).performClick();
        BigImageActivity big = follow(profile, BigImageActivity.class);
        // Tapping the large avatar closes that screen.
        big.findViewById(R.id.big_avatar).performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void unbindingAnAccountAndLoggingOutEndOnTheServer() throws Exception {
        UserProfileActivity profile = open("dmlife://userinfo", UserProfileActivity.class);
        // Gives the server record the same accounts the local profile holds, so the unbind finds
        // the one it removes.
        user.add("thirdParties", new Gson().toJsonTree(UserInfoProvider.getInstance().getThirdParties()));
        profile.findViewById(R.id.profile_wechat_frame).performClick();
        // Confirms the unbind dialog.
        ShadowDialog.getLatestDialog().findViewById(cn.solleza.foundation.R.id.dialog_positive).performClick();
        // The local list empties only after the server call returns.
        BackendServer.idleMainLooperUntil(() -> UserInfoProvider.getInstance().getThirdParties().isEmpty());
        assertEquals(0, user.getAsJsonArray("thirdParties").size());
        assertEquals(profile.getString(R.string.profile_bind_account), text(profile, R.id.profile_wechat_name));

        profile.findViewById(R.id.profile_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.solleza.foundation.R.id.dialog_positive).performClick();
        BackendServer.idleMainLooperUntil(profile::isFinishing);
        // Logout removes the session on the server and clears the local session id to "".
        assertFalse(BackendServer.start().state().getAsJsonArray("sessions").toString().contains("s-10001"));
        assertEquals("", UserInfoProvider.getInstance().getSessionId());
    }
}
