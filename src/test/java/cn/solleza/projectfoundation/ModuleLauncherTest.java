package cn.solleza.projectfoundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.ModelCache;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.ui.CjjWebActivity;
import cn.solleza.projectfoundation.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** dmlife:// routes through the hosts the manifest registers, and web links through WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class ModuleLauncherTest {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        UserInfoProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Registration is skipped when ModelCache already holds "wm", so repeated setUp calls
        // register the modules once.
        if (!ModelCache.getInstance().contains("wm")) ModuleLauncher.getInstance().registerModules(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aHostOpensItsScreenAndAWebLinkOpensWebActivityShowingIt() {
        // relativeUrl is percent-encoded; getQueryParameter on the started intent's data decodes
        // it.
        ModuleLauncher.getInstance().launch(host, "dmlife://wm?relativeUrl=%2Fconsultweb%2FfavourAssets");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CjjWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/consultweb/favourAssets", started.getData().getQueryParameter("relativeUrl"));

        // A link without the custom scheme goes to WebActivity, carried in the intent data's link
        // parameter.
        String link = "https://help.appservices.example/faq?id=3";
        ModuleLauncher.getInstance().launch(host, link);
        started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getData().getQueryParameter("link"));
        // create() alone is enough for the web view to have loaded the link.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).create().get();
        // startsWith allows extra text after the link in the loaded URL.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webContent)).getLastLoadedUrl().startsWith(link));
    }

    @Test
    public void anUnknownHostOpensNothing() {
        ModuleLauncher.getInstance().launch(host, "dmlife://noSuchModule?id=1");
        // An unknown host starts no activity and throws nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
