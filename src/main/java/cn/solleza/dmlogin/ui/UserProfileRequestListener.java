package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;

import com.network.http.client.request.HttpRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** UserProfileActivity's logout confirmation listener, whose logout request runs through the aspect by {@link UserProfileActivity11ResultInvoker}. */
abstract class UserProfileRequestListener implements View.OnClickListener {

    /**
     * Static description of the HttpClient.httpPost call, built once when the class loads and
     * handed to the aspect.
     */
    static final JoinPoint.StaticPart httpPostJoinPoint;

    static {
        Factory factory = new Factory("UserProfileActivity.java", UserProfileRequestListener.class);
        // Modifiers "9" mean public static (1 + 8). Parameter types and names are colon-separated.
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "",
                "com.network.http.client.request.HttpRequest"), 457);
    }

    /**
     * The body the around advice proceeds into. It makes the real POST.
     */
    static final HttpRequest postHttpRequest(UserProfileRequestListener listener, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }
}
