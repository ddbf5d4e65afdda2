/*
 * Records analytics events around intercepted join points: application startup, activity and
 * fragment page loads, fragment visibility changes, tag and user-id getters, HTTP callbacks and
 * request URLs. Each advice method runs the intercepted code through proceed, builds an event from
 * the result or the timing, and hands it to EventFlusher.trackEvent. traceApplication stores the
 * Application that later advice checks for null, requests the remote StatsConfig and registers
 * lifecycle callbacks that keep ActivityTracker's activity list and session flag current.
 * traceUrlRequest later reads that shared tracker state to add page and session parameters to
 * outgoing URLs.
 */
package com.veltefen.cjjanalytics.aspect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.veltefen.cjjanalytics.core.ActivityTracker;
import com.veltefen.cjjanalytics.core.AnalyticsConfig;
import com.veltefen.cjjanalytics.core.EventFlusher;
import com.veltefen.cjjanalytics.f.AnalyticsEvent;
import com.veltefen.cjjanalytics.f.a.AppStartEvent;
import com.veltefen.cjjanalytics.f.a.HttpCallEvent;
import com.veltefen.cjjanalytics.f.a.PageHiddenEvent;
import com.veltefen.cjjanalytics.f.a.PageLoadEvent;
import com.veltefen.cjjanalytics.f.a.PageRemoveEvent;
import com.veltefen.cjjanalytics.f.a.PageVisibleEvent;
import com.veltefen.cjjanalytics.net.request.StatsConfig;
import com.veltefen.cjjanalytics.request.UrlParams;
import com.veltefen.cjjanalytics.util.DebugLog;
import com.veltefen.cjjanalytics.util.Stopwatch;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.preferences.PrefsStore;
import com.squareup.okhttp.Request;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

/***
 *埋点切面
 */

public class CjjTraceAspect {
    /**
     * AspectJ singleton instance, assigned once by the static initializer; it stays null only if
     * createInstance threw.
     */
    public static CjjTraceAspect ajc$perSingletonInstance;
    /**
     * Keeps the exception thrown while creating the instance so aspectOf can attach it as the
     * cause of NoAspectBoundException.
     */
    private static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable ajcNoInstance) {
            initError = ajcNoInstance;
        }
    }

    public static CjjTraceAspect getInstance() { return aspectOf(); }

    //返回切面单例，未创建时抛出异常
    public static CjjTraceAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.veltefen.cjjanalytics.aspect.CjjTraceAspect", initError);
        }
        return ajc$perSingletonInstance;
    }

    private static void createInstance() {
        ajc$perSingletonInstance = new CjjTraceAspect();
    }

    //织入的调用方不声明异常：原方法抛出的异常原样抛出
    private static Object proceed(ProceedingJoinPoint joinPoint, Object[] args) {
        // A null args array proceeds with the original arguments; traceNetworkCall and
        // traceUrlRequest pass a modified array to swap in wrapped callbacks or rewritten URLs.
        try {
            return args == null ? joinPoint.proceed() : joinPoint.proceed(args);
        } catch (Throwable e) {
            throw CjjTraceAspect.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable e) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked ones included, leaves
        // the advice unchanged and unwrapped while the compiler sees only a RuntimeException.
        throw (T) e;
    }

    /**
     * Static and null until traceApplication runs; the lifecycle callbacks, traceUserIdentity and
     * traceNetworkCall all read it.
     */
    private static Application application;
    public static void setApplication(Application app) {
        CjjTraceAspect.application = app;
    }

    private static String formatLog(String source, long value) {
        return source + " --> [" + String.valueOf(value) + "" ;
    }

    public static Application getApplication() {
        return application;
    }

    //Application 启动统计結束
    public Object traceApplication(ProceedingJoinPoint joinPoint) {
        org.aspectj.lang.reflect.MethodSignature signature = (org.aspectj.lang.reflect.MethodSignature) joinPoint.getSignature();
        String clazzName = joinPoint.getThis().getClass().getSimpleName();
        String methodName = signature.getName();
        // The stopwatch is stopped only after the config request and the callback registration, so
        // the logged time covers those steps as well as the original method.
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        Object result =   proceed(joinPoint, null);

        // Must come before the config request and the callback registration, because both read the
        // stored application.
        setApplication((Application) joinPoint.getThis());
        //开始初始化请求配置
        new StatsConfig().toConfig().execute(CjjTraceAspect.getApplication(), new HttpCallback<StatsConfig>() {
            @Override
            public void onResponse(StatsConfig config) {
                // Only a successful response replaces the settings; the empty onError leaves the
                // previous settings in place.
                AnalyticsConfig.getInstance().setSettings(config);

            }

            @Override
            public void onError(Request request, Exception error, HttpError httpError) {

            }
        });

        //添加Activity生命周期监听
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //添加Activity
                ActivityTracker.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

                DebugLog.debug(activity.getClass().getSimpleName()+activity.getTitle(), formatLog("onActivityStarted",SystemClock.currentThreadTimeMillis()));
            }

            @Override
            public void onActivityResumed(Activity activity) {
                DebugLog.debug(activity.getClass().getSimpleName()+activity.getTitle(), formatLog("onActivityResumed",SystemClock.currentThreadTimeMillis()));

                //记录页面显示
                HashMap<String,Object> params = new HashMap<>();
                // Intent extras go in first and URI query parameters second, so a shared key ends
                // with the query value: extra id=5 and data ?id=7 give params id "7". Values that
                // throw while being read are skipped.
                if (activity.getIntent().getExtras()!=null)
                    for(String key:activity.getIntent().getExtras().keySet()){
                        try {
                            params.put(key,activity.getIntent().getExtras().get(key));
                        }catch (Exception e){}
                    }

                if (activity.getIntent().getData()!=null && activity.getIntent().getData().isHierarchical())
                    for(String key:activity.getIntent().getData().getQueryParameterNames()) {
                        try {
                            params.put(key,activity.getIntent().getData().getQueryParameter(key));
                        }catch (Exception e){}
                    }

                // A visible event is recorded on every resume, so an activity returning from the
                // background is counted again.
                EventFlusher.trackEvent(activity,new PageVisibleEvent(activity,params));

                //发送数据分析事件
                if (!ActivityTracker.getInstance().isSessionActive()){
                    EventFlusher.trackEvent(activity, new AnalyticsEvent(activity,"$session_begin",""));
                    ActivityTracker.getInstance().setSessionActive(true);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DebugLog.debug(activity.getClass().getSimpleName()+activity.getTitle(), formatLog("onActivityPaused",SystemClock.currentThreadTimeMillis()));

                //记录页面隐藏
                EventFlusher.trackEvent(activity,new PageHiddenEvent(activity));
            }

            @Override
            public void onActivityStopped(Activity activity) {
                DebugLog.debug(activity.getClass().getSimpleName()+activity.getTitle(), formatLog("onActivityStopped",SystemClock.currentThreadTimeMillis()));

                //发送会话结束
                if (!ActivityTracker.getInstance().isAppInForeground(activity)){
                    EventFlusher.trackEvent(activity, new AnalyticsEvent(activity,"$session_end",""));
                    ActivityTracker.getInstance().setSessionActive(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                DebugLog.debug(activity.getClass().getSimpleName()+activity.getTitle(), formatLog("onActivitySaveInstanceState",SystemClock.currentThreadTimeMillis()));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                DebugLog.debug(activity.getClass().getSimpleName()+activity.getTitle(), formatLog("onActivityDestroyed",SystemClock.currentThreadTimeMillis()));
                //记录页面移除
                EventFlusher.trackEvent(activity,new PageRemoveEvent(activity));

                //移除Activity
                ActivityTracker.getInstance().removeActivity(activity);
            }
        });

        stopwatch.stop();
        DebugLog.debug(clazzName,formatLog(methodName,stopwatch.getElapsedMillis()));
        //Application 应用启动
        EventFlusher.trackEvent(application,new AppStartEvent(application));
        return result;
    }

    //Activity 页面初始化统计編碼
    public Object traceActivity(ProceedingJoinPoint joinPoint) {
        org.aspectj.lang.reflect.MethodSignature signature = (org.aspectj.lang.reflect.MethodSignature) joinPoint.getSignature();
        String clazzName = joinPoint.getThis().getClass().getSimpleName();
        String methodName = signature.getName();

        Activity activity = (Activity) joinPoint.getThis();

        // Parameters are read from the launch intent before the original method runs, using the
        // same extras-then-query order as onActivityResumed.
        HashMap<String,Object> params = new HashMap<>();
        if (activity.getIntent().getExtras()!=null)
            for(String key:activity.getIntent().getExtras().keySet()){
                try {
                    params.put(key,activity.getIntent().getExtras().get(key));
                }catch (Exception e){}
            }

        if (activity.getIntent().getData()!=null && activity.getIntent().getData().isHierarchical())
            for(String key:activity.getIntent().getData().getQueryParameterNames()) {
                try {
                    params.put(key,activity.getIntent().getData().getQueryParameter(key));
                }catch (Exception e){}
            }

        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        Object result =   proceed(joinPoint, null);
        stopwatch.stop();

        DebugLog.debug(clazzName,formatLog(methodName,stopwatch.getElapsedMillis()));
        //Activity 启动布局渲染结束
        EventFlusher.trackEvent(activity,new PageLoadEvent(activity,stopwatch.getStartMillis(),stopwatch.getStopMillis(),params));
        return result;
    }

    //Fragment 页面初始化统计編碼
    public Object traceFragment(ProceedingJoinPoint joinPoint) {
        Fragment fragment = (Fragment) joinPoint.getThis();
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        Object result =   proceed(joinPoint, null);
        stopwatch.stop();


        //Fragment 启动布局渲染结束
        EventFlusher.trackEvent(fragment.getActivity(),new PageLoadEvent(fragment,stopwatch.getStartMillis(),stopwatch.getStopMillis()));
        EventFlusher.trackEvent(fragment.getActivity(),new PageVisibleEvent(fragment,null));
        return result;
    }

    //Fragment 显示隐藏统计
    public Object traceFragmentVisibility(ProceedingJoinPoint joinPoint) {

        Fragment fragment = (Fragment) joinPoint.getThis();

        Object[] params = joinPoint.getArgs();


        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        Object result =   proceed(joinPoint, null);
        stopwatch.stop();

        // A missing or non-Boolean first argument records nothing; true records a hidden event and
        // false a visible one, after the original method has run.
        if (params!=null&&params.length>0&&params[0] instanceof Boolean){
            if ((boolean)params[0]){
                EventFlusher.trackEvent(fragment.getActivity(),new PageHiddenEvent(fragment));
            }
            else{
                EventFlusher.trackEvent(fragment.getActivity(),new PageVisibleEvent(fragment,null));
            }
        }

        return result;
    }


    //统计标签返回值
    public Object traceTag(ProceedingJoinPoint joinPoint) {

        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        Object result =   proceed(joinPoint, null);
        stopwatch.stop();

        // The value returned by the intercepted method becomes the session CjjId through toString
        // and is then returned to the caller unchanged.
        AnalyticsEvent.Session.getInstance().setCjjId(result.toString());
        return result;
    }

    //统计用户标识
    public Object traceUserIdentity(ProceedingJoinPoint joinPoint) {

        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        Object result =   proceed(joinPoint, null);
        stopwatch.stop();

        // The "userId" preference is read only after the original method returns, so a value it
        // writes is seen; before traceApplication has stored the application nothing is updated.
        if (CjjTraceAspect.getApplication()!=null) {
            AnalyticsEvent.Session.getInstance().setUserId(PrefsStore.getString(CjjTraceAspect.getApplication(),"userId",""));
        }
        return result;
    }


    //应用接口请求时间
    public Object traceNetworkCall(ProceedingJoinPoint joinPoint) {
        Object[] params = joinPoint.getArgs();
        if (params!=null&&params.length>0)
        for (int i = 0 ; i<params.length;i++){
            // Each HttpCallback argument is replaced by a wrapper that forwards every call to the
            // original and records timing and the outcome.
            if (params[i]!=null&&params[i] instanceof HttpCallback){
                // Per-call lists filled by onBefore and onError; the event uses only the first
                // request and first error.
                List<String> errorMessage = new ArrayList<>();
                List<Long> errorCode = new ArrayList<>();
                List<Request> requests = new ArrayList<>();
                final HttpCallback callback = (HttpCallback) params[i];
                final Stopwatch stopwatch = new Stopwatch();
                HttpCallback<Object> endpoint = new HttpCallback<Object>() {
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (callback!=null)
                            callback.onAfter();

                        stopwatch.stop();
                        //发送网络接口响应事件
                        if (application != null) {
                            EventFlusher.trackEvent(application, new HttpCallEvent(application,stopwatch.getStartMillis(),stopwatch.getStopMillis(),requests.get(0).method(),errorCode.isEmpty()?0:errorCode.get(0),requests.get(0).httpUrl().toString().split("\\?")[0],errorMessage.isEmpty()?"":errorMessage.get(0),requests.get(0).httpUrl().queryParameter("")));
                        }
                    }

                    @Override
                    public void onProgress(float percentage) {
                        super.onProgress(percentage);
                        if (callback!=null)
                            callback.onProgress(percentage);

                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        if (callback!=null)
                            callback.onBefore(request);

                        //记录网络请求发送
                        stopwatch.start();
                        requests.add(request);
                    }

                    @Override
                    public void onResponse(Object data) {
                        if (callback!=null)
                            callback.onResponse(data);

                    }

                    @Override
                    public void onError(Request request, Exception error, HttpError httpError) {
                        if (callback!=null)
                            callback.onError(request, error, httpError);
                        // Failures without an HttpError are passed to the original callback but
                        // leave the code and message empty in the event.
                        if (httpError!=null) {
                            errorMessage.add(httpError.getMessage());
                            errorCode.add(httpError.getCode());
                        }

                    }
                };
                // The tag is copied so code that reads the tag from the callback it receives sees
                // the caller's value.
                endpoint.tag = callback.tag;
                params[i] = endpoint;
            }
        }

        return proceed(joinPoint, params);
    }

    //应用接口请求参数中添加上下文参数
    public Object traceUrlRequest(ProceedingJoinPoint joinPoint) {
        Object[] params = joinPoint.getArgs();
        if (params!=null&&params.length>0)
            for (int i = 0 ; i<params.length;i++){
                // Only String arguments are treated as URLs; other arguments go to proceed as they
                // were.
                if (params[i]!=null&&params[i] instanceof String){
                    String uri = (String) params[i];
                    URL url;
                    try{
                        url = new URL(uri);
                    }catch (Exception e){
                        // A string that is not a valid URL ends the scan, so later string
                        // arguments are passed on unmodified.
                        break;
                    }
                    HashMap<String,String> add = new HashMap<>();

                    Map<String, String> param = UrlParams.parseQuery(url.getQuery());
                    // Keys already present in the query are kept as given; only missing ones are
                    // added.
                    if (!param.containsKey("correlationId")) {
                        add.put("correlationId",ActivityTracker.getInstance().getSessionId());
                    }

                    if (!param.containsKey("pageId")) {
                        add.put("pageId",AnalyticsEvent.resolvePageId(ActivityTracker.getInstance().getTopActivity()));
                    }

                    // With activities [A, B] in the tracker, A supplies previousPageId and
                    // previousViewId and B supplies viewId; with a single activity only the
                    // current-page values are added.
                    if (ActivityTracker.getInstance().getActivities().size() > 1) {
                        Activity previousActivity = ActivityTracker.getInstance().getActivities().get(ActivityTracker.getInstance().getActivities().size() - 2);
                        if (!param.containsKey("previousPageId")) {
                            String previousPageId = AnalyticsEvent.resolvePageId(previousActivity);
                            String previousViewId = previousActivity.toString();
                            add.put("previousPageId",previousPageId);
                            add.put("previousViewId",previousViewId);
                        }
                    }
                    if (ActivityTracker.getInstance().getActivities().size() > 0) {
                        Activity activity = ActivityTracker.getInstance().getActivities().get(ActivityTracker.getInstance().getActivities().size() - 1);
                        if (!param.containsKey("viewId")) {
                            add.put("viewId",activity.toString());
                        }

                        if (!param.containsKey("")) {
                            add.putAll(UrlParams.buildParams(activity));
                        }
                    }

                    // The argument is replaced in the array so proceed below calls the original
                    // method with the extended URL.
                    params[i] = UrlParams.appendParams(uri,add);
                }
            }

        return proceed(joinPoint, params);
    }
}
