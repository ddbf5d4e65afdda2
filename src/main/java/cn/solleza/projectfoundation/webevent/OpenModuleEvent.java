/*
 * Turns a page request to open a module into a single URI and launches it with ModuleLauncher. The
 * "url" field becomes the path after a fixed scheme, or an encoded relativeUrl for web modules.
 * "options" can demand login, add an encoded redirect built from moduleToRedirectAfterFinish,
 * start a flow in FlowManager and ask the calling activity to finish. "params" and "callbackKey"
 * become query parameters, followed by the current flow state. Any exception is logged and stops
 * the event.
 */
package cn.solleza.projectfoundation.webevent;

import android.app.Activity;
import android.net.Uri;

import cn.solleza.foundation.log.Logger;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class OpenModuleEvent extends BaseEvent
{
    public OpenModuleEvent(JSONObject params, Activity activity)
    {
        super(params, activity);
    }

    /**
     * Picks the separator for the next parameter: "a" becomes "a?" and "a?x=1" becomes "a?x=1&".
     */
    private String appendQuery(String origin)
    {
        if (origin.contains("?"))
        {
            return origin + "&";
        } else
        {
            return origin + "?";
        }
    }

    @Override
    protected void execute()
    {
        try
        {
            // getString throws when "url" is absent, which ends the event in the catch below.
            String uri = "dmlife://" + params.getString("url");
            boolean isWebModule;
            boolean dismissSelf;

            JSONObject options;
            if (params.has("options") && !params.isNull("options"))
            {
                options = params.getJSONObject("options");
                isWebModule = options.has("isWebModule") && options.getBoolean("isWebModule");
                if (isWebModule)
                {
                    // A web module replaces the plain path with the whole url encoded as one
                    // relativeUrl value.
                    uri = "dmlife://wm?relativeUrl=" + Uri.encode(params.getString("url"));
                }
                dismissSelf = options.has("dismissSelf") && options.getBoolean("dismissSelf");
                // Returning here skips the flow start, the other parameters and dismissSelf: the
                // login URI is launched instead and the activity stays open.
                if (options.has("requireLogin") && options.getBoolean("requireLogin") && StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId()))
                {
                    ModuleLauncher.getInstance().launch(activity, "dmlife://login?isGoBack=true");
                    return;
                }

                if (options.has("moduleToRedirectAfterFinish"))
                {
                    JSONObject moduleToRedirect = options.getJSONObject("moduleToRedirectAfterFinish");
                    String redirectTo = null;
                    if (moduleToRedirect.has("options") && !moduleToRedirect.isNull("options"))
                    {
                        JSONObject redirectOptions = moduleToRedirect.getJSONObject("options");
                        if (redirectOptions.has("isWebModule") && redirectOptions.getBoolean("isWebModule"))
                        {
                            // The redirect url and its params stay unencoded here because the
                            // finished redirect string is encoded once when it is attached.
                            redirectTo = "dmlife://wm?relativeUrl=" + moduleToRedirect.getString("url");
                        } else
                        {
                            redirectTo = "dmlife://" + moduleToRedirect.getString("url");
                        }
                    } else
                    {
                        redirectTo = "dmlife://" + moduleToRedirect.getString("url");
                    }

                    if (moduleToRedirect.has("params") && !moduleToRedirect.isNull("params"))
                    {
                        JSONObject paramsRedirect = moduleToRedirect.getJSONObject("params");
                        if (paramsRedirect != null)
                        {
                            Iterator iterator = paramsRedirect.keys();
                            while (iterator.hasNext())
                            {
                                String key = (String) iterator.next();
                                Object value = paramsRedirect.get(key);
                                redirectTo = appendQuery(redirectTo) + key + "=" + (value == null ? "" : value.toString());
                            }
                        }
                    }
                    uri = appendQuery(uri) + "redirect=" + Uri.encode(redirectTo);
                }

                // Setting the flow here, before the query is built, makes the inFlow value sent
                // below true.
                boolean beginFlow = options.has("beginFlow") && options.getBoolean("beginFlow");
                if (beginFlow)
                {
                    FlowManager.getInstance().setInFlow(true);
                }
            } else
            {
                dismissSelf = false;
            }

            // Becomes true once any key from "params" has been appended, which means the URI
            // already contains "?".
            boolean hasParam = false;
            if (params.has("params") && !params.isNull("params"))
            {
                JSONObject queryParams = params.getJSONObject("params");
                if (queryParams != null)
                {

                    Iterator iterator = queryParams.keys();
                    while (iterator.hasNext())
                    {
                        hasParam = true;
                        String key = (String) iterator.next();
                        Object value = queryParams.get(key);
                        // Values are encoded but keys are not, and keys follow JSONObject
                        // iteration order; a null value adds "key=".
                        uri = appendQuery(uri)
                                + key
                                + "="
                                + (value == null ? "" : Uri.encode(value
                                .toString()));
                    }
                    if (hasParam)
                    {
                        if (params.has("callbackKey") && !params.isNull("callbackKey"))
                        {
                            uri += "&callbackKey=" + params.get("callbackKey");
                        }
                    } else if (params.has("callbackKey") && !params.isNull("callbackKey"))
                    {
                        uri = appendQuery(uri) + "callbackKey=" + params.get("callbackKey");
                    }
                    // inFlow is added whenever a params object exists, even an empty one. Without
                    // params it comes only with callbackKey, and with neither it is left out.
                    uri = appendQuery(uri) + "inFlow=" + FlowManager.getInstance().isInFlow();
                }
            } else if (params.has("callbackKey") && !params.isNull("callbackKey"))
            {
                uri = appendQuery(uri) + "callbackKey=" + params.get("callbackKey")
                        + "&inFlow=" + FlowManager.getInstance().isInFlow();
            }

            ModuleLauncher.getInstance().launch(activity, uri);
            // Finishing happens after launch, so the new module starts before this activity
            // closes.
            if (dismissSelf)
            {
                activity.finish();
            }
        } catch (Exception e)
        {
            // Only the message is logged; nothing reaches the page.
            Logger.error("openModule", e.getMessage());
        }
    }
}
