package cn.solleza.projectfoundation;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import backend.BackendServer;
import cn.solleza.projectfoundation.channel.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * fetchConfiguration stores the configuration the backend serves into ConfigManager.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRequestTest {

    @Test
    public void fetchConfigurationSavesTheServerConfigThatConfigManagerReturns() throws Exception {
        BackendServer server = BackendServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        // ConfigManager needs its context before fetchConfiguration saves into it.
        ConfigManager.getInstance().setContext(app);
        CommonRequest.fetchConfiguration(app);
        // The request answers on the main looper; "3" is the global version the reset backend
        // serves.
        BackendServer.idleMainLooperUntil(() -> "3".equals(ConfigManager.getInstance().getGlobalVersion()));
        assertEquals("3", ConfigManager.getInstance().getGlobalVersion());
        assertEquals(server.url("/images/share_intro.png"), ConfigManager.getInstance().getConsultwebSharePicUrls().getString("default"));
    }
}
