package cn.solleza.projectfoundation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import backend.BackendServer;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.ModelCache;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;
import cn.solleza.projectfoundation.webevent.FlowManager;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web module: its page from the backend, the session and JS bridge for trusted hosts, the bridge's events. */
@RunWith(RobolectricTestRunner.class)
public class CjjWebActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        UserInfoProvider.getInstance().setContext(app);
        ConfigManager.getInstance().setContext(app);
        // Registers modules once per JVM. ModelCache keeps the "wm" entry across tests, so a
        // second registration is skipped.
        if (!ModelCache.getInstance().contains("wm")) ModuleLauncher.getInstance().registerModules(app);
        // Saved after setContext so the loaded page gets uid 10001 and session s-10001.
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"userToken\":\"t-10001\"}", UserProfile.class));
    }

    private static CjjWebActivity open(String link) {
        // create() is enough, because the WebView has its URL loaded by the end of creation.
        return Robolectric.buildActivity(CjjWebActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get();
    }

    @Test
    public void loadsItsPageFromTheBackendWithTheSessionAndTheBridgeEventsReachTheScreen() throws Exception {
        // %2Fconsultweb%2FfavourAssets decodes to /consultweb/favourAssets. That path is appended
        // to the server's base URL, with uid and sessionId in the query.
        CjjWebActivity activity = open("dmlife://wm?relativeUrl=%2Fconsultweb%2FfavourAssets");
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        String loaded = web.getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.url("/consultweb/favourAssets?")));
        assertEquals("10001", Uri.parse(loaded).getQueryParameter("uid"));
        assertEquals("s-10001", Uri.parse(loaded).getQueryParameter("sessionId"));
        // Fetches the page directly to check the backend serves it, since ShadowWebView renders
        // nothing.
        try (InputStream page = new URL(loaded).openStream()) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("自选资产"));
        }
        // The activity itself is the object registered as webInterface.
        assertSame(activity, web.getJavascriptInterface("webInterface"));

        activity.onWebMessage("{\"event\":\"se_showToast\",\"params\":{\"message\":\"已加入自选\"}}");
        assertEquals("已加入自选", ShadowToast.getTextOfLatestToast());
        // se_openModule's url names a module, and its nested params become the query of the
        // started link.
        activity.onWebMessage("{\"event\":\"se_openModule\",\"params\":{\"url\":\"webSource\",\"params\":{\"link\":\"https://help.appservices.example/faq\"}}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://help.appservices.example/faq", started.getData().getQueryParameter("link"));
        activity.onWebMessage("{\"event\":\"se_openModule\",\"params\":{\"url\":\"login?isGoBack=true\",\"options\":{\"moduleToRedirectAfterFinish\":{\"url\":\"userinfo\"}}}}");
        assertEquals("dmlife://userinfo", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("redirect"));

        // A flow is set first so completeFlow has one to end.
        FlowManager.getInstance().setInFlow(true);
        activity.closePage("{\"completeFlow\":true}");
        assertFalse(FlowManager.getInstance().isInFlow());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageOnAnotherHostGetsNeitherTheSessionNorTheBridge() {
        // Uri.encode keeps the absolute URL as one parameter, and a full URL on another host is
        // loaded as given.
        CjjWebActivity activity = open("dmlife://wm?relativeUrl=" + Uri.encode("https://www.other.example/page"));
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertNull(Uri.parse(web.getLastLoadedUrl()).getQueryParameter("sessionId"));
        // Neither a sessionId in the query nor the webInterface bridge is given to another host.
        assertNull(web.getJavascriptInterface("webInterface"));
    }
}
