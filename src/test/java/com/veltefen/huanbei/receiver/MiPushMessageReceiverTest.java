package com.veltefen.huanbei.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import backend.BackendServer;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UnreadStatusStore;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.store.NotificationStore;

import com.google.gson.JsonObject;
import com.veltefen.huanbei.ui.LauncherActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: the app's registration reaches the backend as its alias; a notification is stored once and its click opens its link. */
@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Delivers a message the way the push SDK broadcasts it. kind chooses arrival or click
     * handling.
     */
    private void push(String kind, String msgId, String url) {
        MiPushMessage message = new MiPushMessage();
        message.setTitle("还款提醒");
        message.setContent("您的账单明天到期");
        message.getExtra().put("msgId", msgId);
        message.getExtra().put("url", url);
        // setPackage restricts the broadcast to this app's receiver.
        app.sendBroadcast(new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message).putExtra(PushMessageReceiver.EXTRA_KIND, kind));
    }

    @Test
    public void theStartRegistersForPushAndReportsTheAliasToTheBackend() throws Exception {
        // The backend keys push devices as "xiaomi/" plus this cjjId.
        String cjjId = DeviceIdProvider.getCjjId(app);
        // Registration starts with the app; the token appears only once it has been registered.
        BackendServer.idleMainLooperUntil(() -> ConfigManager.getInstance().getDeviceToken("xiaomi") != null);
        JsonObject device = server.state().getAsJsonObject("pushDevices").getAsJsonObject("xiaomi/" + cjjId);
        assertEquals(ConfigManager.getInstance().getDeviceToken("xiaomi"), device.get("deviceToken").getAsString());
        assertTrue(device.get("deviceToken").getAsString().startsWith("MIPUSH_APP_ID-"));
        // The token reported to the backend, the stored xiaomi token and the current token value
        // are all the same.
        assertEquals(device.get("deviceToken").getAsString(), ConfigManager.getInstance().getDeviceTokenValue());
    }

    @Test
    public void aNotificationIsStoredOnceSetsTheUnreadFlagAndItsClickOpensItsLink() throws Exception {
        push("arrived", "m-1", "dmlife://m?category=2");
        // Every push, arrived or clicked, posts one statistics record, so the count shows when
        // handling has finished.
        BackendServer.idleMainLooperUntil(() -> server.state().getAsJsonArray("statistics").size() == 1);
        assertTrue(new NotificationStore(app).hasNotification("m-1"));
        assertTrue(UnreadStatusStore.getInstance().hasUnreadMessages());
        // This message sets the unread-messages flag but not the coming-news flag.
        assertFalse(UnreadStatusStore.getInstance().hasUnreadComingNews());
        assertEquals(CommonRequest.msgPopupType, server.state().getAsJsonArray("statistics").get(0).getAsJsonObject().get("businessType").getAsString());

        // The flag is cleared so the repeat below shows whether a duplicate sets it again.
        UnreadStatusStore.getInstance().setHasUnreadMessages(false);
        // The same msgId again is still reported, but it is not treated as new and leaves the flag
        // unset.
        push("arrived", "m-1", "dmlife://m?category=2");
        BackendServer.idleMainLooperUntil(() -> server.state().getAsJsonArray("statistics").size() == 2);
        assertFalse(UnreadStatusStore.getInstance().hasUnreadMessages());

        push("clicked", "m-1", "dmlife://m?category=2");
        BackendServer.idleMainLooperUntil(() -> server.state().getAsJsonArray("statistics").size() == 3);
        // The click opens LauncherActivity with the link in the "url" extra; the start is recorded
        // on the application.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("dmlife://m?category=2", opened.getStringExtra("url"));
    }
}
