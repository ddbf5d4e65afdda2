package cn.solleza.dmlogin.ui;

import static cn.solleza.dmlogin.ui.LoginActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmlogin.R;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One screen for registering, resetting the password and binding a mobile: the SMS code, the key, then the call. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private JsonObject state;

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
        // state is the backend's live object. Tests read the server's writes from it, and changes
        // made here, such as expiresAt, reach the server.
        state = BackendServer.start().state();
    }

    /** Asks for the SMS code and fills the form with the code the backend sent; returns the code's record. */
    private JsonObject fill(RegisterActivity activity, String mobile, String password) throws Exception {
        ((TextView) activity.findViewById(R.id.mobile_number_edit)).setText(mobile);
        activity.findViewById(R.id.security_code_action).performClick();
        // Waits for both the issued code and the screen's sequenceNo, which the submit sends with
        // the code.
        BackendServer.idleMainLooperUntil(() -> state.getAsJsonObject("smsCodes").size() > 0 && activity.sequenceNo != null);
        // reset leaves smsCodes empty, so the first entry is this request's code.
        Map.Entry<String, JsonElement> code = state.getAsJsonObject("smsCodes").entrySet().iterator().next();
        ((TextView) activity.findViewById(R.id.security_code_edit)).setText(code.getValue().getAsJsonObject().get("code").getAsString());
        ((TextView) activity.findViewById(R.id.password_edit)).setText(password);
        ((CheckBox) activity.findViewById(R.id.check_user_protocol)).setChecked(true);
        // Returns the live record so a test can expire it.
        return code.getValue().getAsJsonObject();
    }

    private static String submit(RegisterActivity activity) throws Exception {
        TextView error = (TextView) activity.findViewById(R.id.error_text);
        activity.findViewById(R.id.register_button).performClick();
        // Ends on either outcome. Success finishes the screen and leaves the error text empty, so
        // "" means accepted.
        BackendServer.idleMainLooperUntil(() -> activity.isFinishing() || error.getText().length() > 0);
        return error.getText().toString();
    }

    @Test
    public void registeringMakesTheUserAndLogsIn() throws Exception {
        RegisterActivity activity = open("dmlife://register", RegisterActivity.class);
        // The button's label before any countdown starts.
        assertEquals("获取验证码", ((TextView) activity.findViewById(R.id.security_code_action)).getText().toString());
        fill(activity, "139 0000 0009", "abc12345");
        assertEquals("", submit(activity));

        assertTrue(activity.isFinishing());
        // The new user gets id 10002, after seeded user 10001.
        assertEquals("10002", UserInfoProvider.getInstance().getUserId());
        // The spaces are stripped before storing. The new user is added after the seeded one, at
        // index 1.
        assertEquals("13900000009", state.getAsJsonArray("users").get(1).getAsJsonObject().get("mobile").getAsString());
    }

    @Test
    public void aWrongOrExpiredCodeShowsTheServersError() throws Exception {
        RegisterActivity activity = open("dmlife://resetPassword?mobile=13800000001", RegisterActivity.class);
        JsonObject code = fill(activity, "13800000001", "new12345");
        // Whichever of 000000 and 111111 differs from the real code is sent, so the first submit
        // is always wrong.
        String right = code.get("code").getAsString();
        ((TextView) activity.findViewById(R.id.security_code_edit)).setText(right.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", submit(activity));

        // An expiresAt of 0 puts the code's expiry in the past while its value stays right.
        code.addProperty("expiresAt", 0);
        ((TextView) activity.findViewById(R.id.security_code_edit)).setText(right);
        assertEquals("验证码已过期,请重新获取", submit(activity));
        // After both refusals the seeded user still holds a password.
        assertTrue(state.getAsJsonArray("users").get(0).getAsJsonObject().has("password"));
    }

    @Test
    public void bindingAMobileSetsItOnTheSignedInUser() throws Exception {
        // Binding needs a signed-in user, given here as the local session of seeded user 10001.
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson("{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"userToken\":\"t-10001\"}", UserProfile.class));
        RegisterActivity activity = open("dmlife://bindMobile", RegisterActivity.class);
        fill(activity, "13900000010", "abc12345");
        assertEquals("", submit(activity));
        assertTrue("no tip dialog holds the screen", activity.isFinishing());

        assertEquals("13900000010", UserInfoProvider.getInstance().getMobile());
        assertEquals("13900000010", state.getAsJsonArray("users").get(0).getAsJsonObject().get("mobile").getAsString());
    }
}
