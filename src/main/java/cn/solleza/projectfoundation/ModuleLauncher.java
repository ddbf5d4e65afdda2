/*
 * Maps activities to route names taken from their manifest meta-data, then starts activities by
 * parsing a path URI. registerModules must run first: it fills the shared ModelCache, keyed by
 * module name, with a ContentBlock per activity holding its class name, required parameter names
 * and optional InterceptorType. redirect receives every launch, open and route call. It sorts the
 * URI into system-handled or in-app, rewrites web and login URIs, and looks up in-app hosts in
 * ModelCache, where an InterceptorType decides between starting the activity and handing the URI
 * to its dispatch.
 */
package cn.solleza.projectfoundation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import cn.solleza.foundation.log.Logger;
import cn.solleza.projectfoundation.channel.ModelCache;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.ContentBlock;
import cn.solleza.projectfoundation.router.InterceptorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ModuleLauncher {

    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls share
     * one object.
     */
    private static ModuleLauncher instance;

    private ModuleLauncher() {
    }

    public static synchronized ModuleLauncher getInstance() {
        if (instance == null) {
            instance = new ModuleLauncher();
        }

        return instance;
    }

    /**
     * Walks each activity of this package and reads the meta-data keys moduleName, launchPolicy
     * and requiredParameters, splitting moduleName and requiredParameters on '|'. Activities with
     * no meta-data or no moduleName are skipped. Example: moduleName "a|b" stores the same
     * ContentBlock under both "a" and "b".
     */
    public void registerModules(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        for (ActivityInfo activity : info.activities) {
            ComponentName componentName = new ComponentName(activity.packageName, activity.name);
            // Meta-data needs a second query per component with GET_META_DATA, since the package
            // query asked only for activities.
            Bundle data = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA).metaData;
            if (data == null) {
                continue;
            }

            String moduleNames = data.getString("moduleName");
            if (StringUtils.isEmpty(moduleNames)) {
                continue;
            }

            String launchPolicy = data.getString("launchPolicy");
            String parameters = data.getString("requiredParameters");

            List<String> parameterList = null;
            if (!StringUtils.isEmpty(parameters)) {
                parameterList = Arrays.asList(parameters.split("\\|"));
            }

            ContentBlock model = new ContentBlock();
            model.title = activity.name;
            model.tags = parameterList;
            if (!StringUtils.isEmpty(launchPolicy)) {
                model.detail = InterceptorType.valueOf(launchPolicy);
            }

            List<String> comps = Arrays.asList(moduleNames.split("\\|"));
            for (String module : comps) {
                // Empty segments, as in "a||b", are skipped.
                if (!StringUtils.isEmpty(module)) {

                    // a module name may only be registered once
                    if (ModelCache.getInstance().contains(module)) {
                        // The throw stops registration midway; entries put before it stay in
                        // ModelCache.
                        throw new Exception();
                    }

                    ModelCache.getInstance().put(module, model);
                }
            }
        }
    }

    public void launch(Context context, String path) {
        redirect(context, path, null, null);
    }

    public void launchWithFlag(Context context, String path, int flag) {
        List<Integer> flags = new ArrayList<>();
        flags.add(flag);
        redirect(context, path, null, flags);
    }

    public void launchWithExtras(Context context, String path, Bundle bundle) {
        redirect(context, path, bundle, null);
    }

    public void open(Context context, String path) { launch(context, path); }

    public void route(Context context, String path) { launch(context, path); }

    public void openWithExtras(Context context, String path, Bundle bundle) { launchWithExtras(context, path, bundle); }

    /**
     * Any exception is caught and logged at the end, so callers get no error signal; a path
     * without a scheme leaves scheme null and also ends there.
     */
    public void redirect(Context context, String path, Bundle bundle, List<Integer> flags) {
        try {
            // true sends the URI to an ACTION_VIEW intent for another app; false resolves it
            // through ModelCache.
            boolean isSystem = true;
            Uri uri = Uri.parse(path);
            String scheme = uri.getScheme();

            if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                // 标记为 openInExternal=1 的直接调用系统浏览器，不处理为WebSourceAcitivity的跳转
                String openInExternal = uri.getQueryParameter("__openInExternal");
                if ("1".equalsIgnoreCase(openInExternal)) {
                    isSystem = true;
                } else {
                    isSystem = false;
                    // The whole original path, encoded, travels in the link parameter of the
                    // in-app webSource URI.
                    uri = Uri.parse("dmlife://webSource?link=" + Uri.encode(path));
                }
            } else if (scheme.equalsIgnoreCase("market")) {
                isSystem = true;
            } else if ("login".equalsIgnoreCase(uri.getHost())) {
                // take care of login
                isSystem = false;
                if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getGesturePassword())
                        && StringUtils.isNotEmpty(UserInfoProvider.getInstance().getTrustToken())) {
                    uri = Uri.parse(path.replaceFirst("login", "gestureLogin"));
                } else {
                    uri = Uri.parse(path.replaceFirst("login", "passwordLogin"));
                }
            } else {
                isSystem = false;
            }

            if (!isSystem) {
                // tab and appShell targets get FLAG_ACTIVITY_CLEAR_TOP, which is added to the
                // caller's list when one was passed.
                if ("tab".equalsIgnoreCase(uri.getHost()) || "appShell".equalsIgnoreCase(uri.getHost())) {
                    if (flags == null) {
                        flags = new ArrayList<>();
                    }

                    flags.add(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                String activityName = uri.getHost();
                // The host is the module name from registerModules; an unregistered host starts
                // nothing and logs nothing.
                ContentBlock model = ModelCache.getInstance().get(activityName);
                if (model != null) {
                    InterceptorType type = model.detail;
                    // No interceptor means always allowed; a refusing interceptor gets the URI
                    // through dispatch instead of an activity start.
                    if (type == null  || type.allows(context)) {
                        Intent intent = new Intent();
                        intent.setClassName(context.getPackageName(), model.title);
                        intent.setData(uri);
                        if (bundle != null) {
                            intent.putExtras(bundle);
                        }
                        if (flags != null && !flags.isEmpty()) {
                            for (Integer flag : flags) {
                                intent.addFlags(flag);
                            }
                        }
                        context.startActivity(intent);
                    } else {
                        type.dispatch(context,  uri);
                    }
                }
            } else {
                // market links and opted-out web links go to whichever app handles ACTION_VIEW for
                // the URI.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(uri);
                context.startActivity(i);
            }

        } catch (Exception e) {
            Logger.error("ModuleLauncher", "redirect fail", e);
        }
    }

    /**
     * Starts the activity registered as appEntry as a main launcher intent with no data, extras or
     * flags, using the same interceptor check as redirect.
     */
    public void launchHome(Context context) {
        try {
            Uri uri = Uri.parse("dmlife://appEntry");
            String activityName = uri.getHost();
            ContentBlock model = ModelCache.getInstance().get(activityName);
            if (model != null) {
                InterceptorType type = model.detail;
                if (type == null || type.allows(context)) {
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), model.title);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(intent);
                } else {
                    type.dispatch(context, uri);
                }
            }
        } catch (Exception e) {
            Logger.error("ModuleLauncher", "redirect fail", e);
        }
    }
}
