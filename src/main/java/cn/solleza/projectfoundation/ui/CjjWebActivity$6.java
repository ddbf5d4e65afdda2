/*
 * Runnable that hands a module result back to the page. If the KeyValue value is a JSON object
 * with completeFlow true, it ends the flow in FlowManager and posts a FlowCompleteEvent on the
 * default EventBus. In every case that gets past parsing, it then calls the page callback with the
 * activity's callbackKey and the raw value.
 */
package cn.solleza.projectfoundation.ui;

import cn.solleza.projectfoundation.event.FlowCompleteEvent;
import cn.solleza.projectfoundation.model3.KeyValue;
import cn.solleza.projectfoundation.webevent.FlowManager;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class CjjWebActivity$6 implements Runnable
{
    final CjjWebActivity this$0;
    final KeyValue val$keyValue;

    CjjWebActivity$6(CjjWebActivity this$0, KeyValue keyValue)
    {
        this.this$0 = this$0;
        val$keyValue = keyValue;
    }

    @Override
    public void run()
    {
        // A non-empty value that is not a JSON object makes JSONObject throw; the callback is then
        // skipped, and the error is dropped silently.
        try
        {
            // An empty value skips parsing but still reaches the callback: "" yields ('k',) and
            // null yields ('k',null).
            if (StringUtils.isNotEmpty(val$keyValue.value))
            {
                JSONObject params = new JSONObject(val$keyValue.value);
                if (params.has("completeFlow") && params.getBoolean("completeFlow"))
                {
                    FlowManager.getInstance().setInFlow(false);
                    EventBus.getDefault().post(new FlowCompleteEvent());
                }
            }
            // The value is pasted in as a script literal, not quoted: key "k" and value {"a":1}
            // give onModuleCallbackFromNative('k',{"a":1}).
            this$0.webView.loadUrl((new StringBuilder(
                    "javascript:dmlife.onModuleCallbackFromNative('"))
                    .append(this$0.callbackKey).append("',")
                    .append(val$keyValue.value).append(");").toString());
        } catch (Exception ignored)
        {
        }
    }
}
