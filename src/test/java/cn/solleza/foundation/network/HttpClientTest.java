package cn.solleza.foundation.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.api.ApiUrls;

import com.squareup.okhttp.Request;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpClient against the stand-in backend, with callbacks as the screens write them. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        // Clears the backend state, so the feedback count below starts from zero.
        server.reset();
    }

    @Test
    public void getParsesTheAnswerIntoTheCallbackType() throws Exception {
        // Java allows no generic array creation, hence the raw Map[1].
        final Map<String, String>[] result = new Map[1];
        Map<String, String> params = new HashMap<>();
        params.put("width", "1080");
        // The callback's type argument decides how the answer is parsed: a Map here, a String in
        // the posts.
        HttpClient.httpGet(ApiUrls.splashScreenUrl, params, new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> splash) {
                result[0] = splash;
            }
        });
        // Callbacks are delivered on the main looper, which runs only while idled.
        BackendServer.idleMainLooperUntil(() -> result[0] != null);
        assertEquals(server.url("/images/splash_large.png"), result[0].get("picUrl"));
        assertEquals("dmlife://appShell", result[0].get("link"));
    }

    @Test
    public void postReachesOnSuccessAndAServerErrorReachesOnErrorAndOnFailure() throws Exception {
        final String[] events = new String[3];
        final HttpError[] error = new HttpError[1];
        HttpClient.httpPost(ApiUrls.submitFeedbackUrl + "?p_u=10001&p_s=s-10001", "{\"content\":\"很好用\"}", new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                events[0] = "success";
            }

            @Override
            public void onFinish() {
                events[1] = "finish";
            }
        });
        HttpClient.httpPost(ApiUrls.submitFeedbackUrl + "?p_u=10001&p_s=expired", "{\"content\":\"丢失\"}", new HttpCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e, HttpError httpError) {
                error[0] = httpError;
                events[2] = "failure";
            }
        });
        // Both posts are in flight together; waiting for the first's onFinish and the second's
        // onFailure covers both, and onSuccess has arrived by onFinish.
        BackendServer.idleMainLooperUntil(() -> events[1] != null && events[2] != null);
        assertEquals("success", events[0]);
        // Only the accepted post is stored; the one rejected with 1006 adds nothing.
        assertEquals(1, server.state().getAsJsonArray("feedbacks").size());
        assertEquals(1006, error[0].getErrorCode());
        assertEquals("登录已失效,请重新登录", error[0].getErrorMessage());
    }

    @Test
    public void aNetworkFailureReachesOnErrorWithoutHttpError() throws Exception {
        // Port 0 picks a free port; closing the socket leaves nothing listening, so the connection
        // is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        final boolean[] called = new boolean[1];
        // error starts non-null, so assertNull proves onError was passed null.
        final HttpError[] error = {new HttpError()};
        HttpClient.httpGet("http://127.0.0.1:" + closed.getLocalPort() + "/clientface/splashScreen", null, new HttpCallback<String>() {
            @Override
            public void onError(Request request, Exception e, HttpError httpError) {
                error[0] = httpError;
                called[0] = true;
            }
        });
        BackendServer.idleMainLooperUntil(() -> called[0]);
        assertTrue(called[0]);
        assertNull(error[0]);
    }
}
