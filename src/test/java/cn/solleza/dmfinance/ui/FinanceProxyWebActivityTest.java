package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bank transfer protocol page (dmlife://bankTransferProxyWeb): the loaded page gets the card holder's data; its links open in place. */
@RunWith(RobolectricTestRunner.class)
public class FinanceProxyWebActivityTest {

    @Test
    public void theHoldersDataIsHandedToThePageAndLinksStayInIt() throws Exception {
        FinanceScreens.start("s-10001");
        // The holder's details travel as query parameters of the link, and route checks that the
        // router maps the link to this screen.
        FinanceProxyWebActivity web = Robolectric.buildActivity(FinanceProxyWebActivity.class, FinanceScreens.route(
                "dmlife://bankTransferProxyWeb?link=https%3A%2F%2Ffinance.appservices.example%2Feula&title=协议&userName=张三"
                        + "&userIdNumber=110101199001011234&bankCardNumber=6688&bankName=招商银行", FinanceProxyWebActivity.class)).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webContent);
        // The page-finished callback is called by hand with the link's decoded URL, since nothing
        // is really loaded.
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://finance.appservices.example/eula");
        String script = shadowOf(view).getLastLoadedUrl();
        // The data reaches the page as a javascript: URL calling updateUserInfo with a JSON
        // object.
        assertEquals(true, script.startsWith("javascript:updateUserInfo(") && script.contains("\"userName\":\"张三\"") && script.contains("\"bankCardNumber\":\"6688\""));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://finance.appservices.example/next");
        // A link is loaded in the same view with p_o and p_u appended; the p_u value is the uid
        // 10001 saved by start.
        assertEquals(true, shadowOf(view).getLastLoadedUrl().startsWith("https://finance.appservices.example/next?p_o=a&p_u=10001"));
    }
}
