package cn.solleza.foundation.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plain and the encrypted preferences share one file, as UserInfoProvider and the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putWritesStringsAndLongsUnderTheirKinds() {
        PrefsStore.put(context, "version", "3");
        // put stores by the value's type: the String reads back with getString, the Long with
        // getLong.
        PrefsStore.put(context, "AnalyticsLastFlushTime", Long.valueOf(1500L));
        assertEquals("3", PrefsStore.getString(context, "version", ""));
        assertEquals(1500L, PrefsStore.getLong(context, "AnalyticsLastFlushTime", 0L));
        // An absent key returns the given default.
        assertEquals("none", PrefsStore.getString(context, "tpk", "none"));
    }

    @Test
    public void securePrefsReadBackWhatTheyWroteButStoreNoPlainText() {
        // SecurePrefs gets the context before its first put.
        SecurePrefs.getInstance().init(context);
        SecurePrefs.getInstance().putString("sessionId", "s-10001");
        SecurePrefs.getInstance().putBoolean("isLogin", true);
        PrefsStore.putString(context, "userId", "10001");

        assertEquals("s-10001", SecurePrefs.getInstance().getString("sessionId", null));
        assertEquals(true, SecurePrefs.getInstance().getBoolean("isLogin", false));
        // PrefsStore writes to the file named after the package, the one SecurePrefs shares.
        SharedPreferences file = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        assertEquals("10001", file.getString("userId", null));
        // The secure entry is found neither under its own key nor as its plain value.
        assertFalse(file.getAll().containsKey("sessionId"));
        assertFalse(file.getAll().containsValue("s-10001"));
    }
}
