/*
 * Reports edits in a text field to analytics. After each change, afterTextChanged sends an event
 * under the configured name, with the full current text as the content property.
 */
package cn.solleza.projectfoundation.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.veltefen.cjjanalytics.core.EventFlusher;

import java.util.HashMap;
import java.util.Map;

/**
 * 文本框变化跟踪
 */
public class TextChangeTracker implements TextWatcher {

    private Context context;
    private String eventName;

    public TextChangeTracker(Context context, String eventName) {
        this.context = context;
        this.eventName = eventName;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        Map<String, String> properties = new HashMap<>();
        // A null Editable is sent as empty content. One event is sent per change, so typing five
        // characters sends five events.
        if (editable != null) {
            properties.put("content", editable.toString());
        } else {
            properties.put("content", "");
        }
        EventFlusher.trackEvent(context, eventName, properties);
    }
}
