package cn.solleza.projectfoundation.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.BackendServer;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;
import cn.solleza.projectfoundation.network.support.FaqContentRequest;
import cn.solleza.projectfoundation.network.support.FaqFeedbackRequest;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** @ApiRequest classes sent by BaseApiRequest through the woven network advice to the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BaseApiRequestTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets the backend's state so votes and sessions from earlier tests don't carry over.
        BackendServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        // The provider needs the context before any user info is saved or cleared.
        UserInfoProvider.getInstance().setContext(app);
    }

    @Test
    public void postCarriesTheSessionAndGetFillsItsPathAndParsesTheAnswerIntoTheRequestClass() throws Exception {
        // The signed-in user whose session the feedback post carries.
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"userToken\":\"t-10001\"}", UserProfile.class));
        final boolean[] posted = new boolean[1];
        new FaqFeedbackRequest().buildParams("3", 1).requestResource(app, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                posted[0] = true;
            }
        });
        // Callbacks arrive through the main looper, so it is run until the flag flips. An
        // assertion made right away would see nothing.
        BackendServer.idleMainLooperUntil(() -> posted[0]);
        final FaqContentRequest[] content = new FaqContentRequest[1];
        // The faq id 3 fills the request's path, and the answer is parsed into a new
        // FaqContentRequest.
        new FaqContentRequest("3").buildParams().requestResource(app, new HttpCallback<FaqContentRequest>() {
            @Override
            public void onSuccess(FaqContentRequest response) {
                content[0] = response;
            }
        });
        BackendServer.idleMainLooperUntil(() -> content[0] != null);
        assertEquals("借款多久到账?", content[0].getTitle());
        assertEquals(3, content[0].getFaqId());
        // helpful is 1 only because the earlier post with value 1 was stored first. The order of
        // the two requests matters.
        assertEquals(1, content[0].getHelpful());
    }

    @Test
    public void signedOutThePostFailsWith1006AndTheCallbackStillFinishes() throws Exception {
        // Signed out, the post carries no session and the backend answers with code 1006.
        UserInfoProvider.getInstance().clearUserInfo();
        final HttpError[] error = new HttpError[1];
        final boolean[] finished = new boolean[1];
        new FaqFeedbackRequest().buildParams("3", 2).requestResource(app, new HttpCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e, HttpError httpError) {
                error[0] = httpError;
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        // Waits on onFinish rather than onFailure, so the test also proves onFinish runs after a
        // failure.
        BackendServer.idleMainLooperUntil(() -> finished[0]);
        assertEquals(1006, error[0].getCode());
        // The rejected post stored no vote.
        assertTrue(BackendServer.start().state().getAsJsonObject("faqVotes").entrySet().isEmpty());
    }
}
