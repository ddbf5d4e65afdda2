package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;

import com.network.http.client.request.HttpRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** BindCardActivity's listener of the SMS code button, whose card check runs through the aspect by {@link BindCardActivity4Invoker}. */
abstract class BindCardVcodeListener implements View.OnClickListener {

    /**
     * Static description of the HttpClient.httpPost call, built once when the class loads and
     * handed to the aspect.
     */
    static final JoinPoint.StaticPart httpPostJoinPoint;

    static {
        Factory factory = new Factory("BindCardActivity.java", BindCardVcodeListener.class);
        // Modifiers "9" mean public static (1 + 8). Parameter types and names are colon-separated.
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "",
                "com.network.http.client.request.HttpRequest"), 154);
    }

    /**
     * The body the around advice proceeds into. It makes the real POST.
     */
    static final HttpRequest httpPost(BindCardVcodeListener listener, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }
}
