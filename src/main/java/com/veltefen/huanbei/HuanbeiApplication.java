package com.veltefen.huanbei;

import android.app.Application;

import cn.lorreren.android.FMAgent;
import cn.solleza.foundation.image.ImageManager;
import cn.solleza.foundation.log.Logger;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.AppPreferences;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UnreadStatusStore;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.loading.PushInitializer;
import cn.solleza.projectfoundation.utils.LocationHelper;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HuanbeiApplication extends Application {

    // 图片加载(Picasso 单例)每个进程只建一次
    private static ImageManager imageManager;

    /**
     * Startup is wrapped in traceApplication. onCreateBody runs only if the aspect proceeds.
     */
    @Override
    public void onCreate() {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this);
        CjjTraceAspect.aspectOf().traceApplication(new HuanbeiApplicationCall(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * super.onCreate runs first. The four store singletons then get the application context before
     * module registration and the later services start.
     */
    static final void onCreateBody(HuanbeiApplication application, JoinPoint joinPoint) {
        application.super$onCreate();

        AppPreferences.getInstance().setContext(application);
        ConfigManager.getInstance().setContext(application);
        UserInfoProvider.getInstance().setContext(application);
        UnreadStatusStore.getInstance().setContext(application);

        // If module registration fails, it is logged and the rest of startup still runs.
        try {
            ModuleLauncher.getInstance().registerModules(application);
        } catch (Exception e) {
            Logger.error("HuanbeiApplication", "registerModules", e);
        }

        if (imageManager == null) {
            imageManager = new ImageManager.Builder(application).setIndicatorsEnabled(false).build();
        }

        PushInitializer.getInstance(application).init();
        LocationHelper.requestLocation(application);
        // 设备指纹: 采集设备信息(黑盒)并安装崩溃处理
        FMAgent.init(application);

        // 数据统计的设备标识
        JoinPoint tagJoinPoint = Factory.makeJP(getCjjIdJoinPoint, null, null, application);
        // The device id lookup is routed through traceTag, which gets getCjjId's result through
        // HuanbeiApplicationResultCall.
        CjjTraceAspect.aspectOf().traceTag(new HuanbeiApplicationResultCall(new Object[]{application, tagJoinPoint}).linkClosureAndJoinPoint(4096));
    }

    static final String getCjjId(HuanbeiApplication application, JoinPoint joinPoint) {
        return DeviceIdProvider.getCjjId(application);
    }

    private void super$onCreate() {
        super.onCreate();
    }

    /**
     * Both static parts are assigned in the static block below, which runs before any onCreate.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart getCjjIdJoinPoint;

    static {
        Factory factory = new Factory("HuanbeiApplication.java", HuanbeiApplication.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.veltefen.huanbei.HuanbeiApplication", "", "", "", "void"), 27);
        // A method-call join point for the static DeviceIdProvider.getCjjId. That is why this and
        // target are null when it is built.
        getCjjIdJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "getCjjId", "cn.solleza.projectfoundation.device.DeviceIdProvider", "android.content.Context", "context", "", "java.lang.String"), 53);
    }
}
