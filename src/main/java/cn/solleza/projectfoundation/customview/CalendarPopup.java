/*
 * Shows a bottom-anchored popup with a seven-column grid of day labels 1 to 31 and reports the
 * tapped day to a DayPickListener. create runs the constructor, which fills the day list and wires
 * the adapter, dismissal and analytics callbacks at once; showAt then displays the popup and dims
 * the host activity to half opacity. Tapping a day highlights it, calls the listener immediately
 * and dismisses the popup 200 ms later. Dismissal restores full opacity, drops the activity
 * reference and, when an event name was given, logs that event with clickType "collapse".
 */
package cn.solleza.projectfoundation.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.adapter.CalendarAdapter;

import com.veltefen.cjjanalytics.core.EventFlusher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CalendarPopup {
    private PopupWindow popupWindow = null;
    private RecyclerView recyclerView;
    private CalendarAdapter dayAdapter;
    private List<String> days = new ArrayList<>();
    private DayPickListener dayListener;
    /**
     * Weak reference, so the popup does not keep the activity reachable by itself; setWindowAlpha
     * reads through it, and onDismiss clears it and sets it to null.
     */
    private WeakReference<Activity> activityRef;
    private String selectedDay;
    private Context context;
    /**
     * Name of the analytics event sent on dismissal; null or empty means nothing is logged.
     */
    private String analyticsEvent;

    private CalendarPopup(Context context, Activity activity, String selectedDay, DayPickListener listener, String analyticsEvent) {
        this.context = context;
        activityRef = new WeakReference<>(activity);
        this.dayListener = listener;
        this.selectedDay = selectedDay;
        this.analyticsEvent = analyticsEvent;
        setupPopup();
    }

    public static synchronized CalendarPopup create(Context context, Activity activity, String selectedDay, DayPickListener listener, String analyticsEvent) {
        return new CalendarPopup(context, activity, selectedDay, listener, analyticsEvent);
    }

    private void setupPopup() {
        KeyboardUtil.hideSoftInput(activityRef.get());

        // Must run before the adapter is built, because the adapter receives this same days list.
        fillDays();

        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.layout_calendar, null, false);
            // The empty listener makes this area clickable, so taps inside the calendar stop here
            // and do not reach the root view's listener below, which dismisses the popup.
            v.findViewById(R.id.calendar_relative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
            // Seven spans: the 31 labels fill four full rows plus a fifth row of three.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
            dayAdapter = new CalendarAdapter(context, days, selectedDay);
            dayAdapter.setOnItemClickListener(new CalendarAdapter.DayClickListener() {
                @Override
                public void onDayClick(View itemView, final int position) {
                    // position is zero-based, so the label is position + 1: tapping "15" gives
                    // position 14, selects "15" and later reports onDayPicked(14).
                    dayAdapter.setSelectedDate(String.valueOf(position + 1));
                    dayAdapter.notifyDataSetChanged();
                    // Dismissal waits 200 ms after the redraw so the new highlight can be seen;
                    // the listener call below runs before the popup closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 200L);
                    dayListener.onDayPicked(position);
                }
            });
            recyclerView.setAdapter(dayAdapter);
            popupWindow.setAnimationStyle(R.style.PushInOutStyle);
            popupWindow.setTouchable(true);
            // A background drawable is set together with setOutsideTouchable so that touches
            // outside the window dismiss it on platform versions that need one.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                    activityRef.clear();
                    activityRef = null;

                    Map<String, String> map = new HashMap<>();
                    map.put("clickType", "collapse");
                    // Only a non-empty event name is logged; the map always carries the single key
                    // clickType.
                    if (StringUtils.isNotEmpty(analyticsEvent)) {
                        EventFlusher.trackEvent(context, analyticsEvent, map);
                    }
                }
            });
            // Taps on the root view outside the clickable calendar area close the popup.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Appends "1" to "31" in order; it is called once per instance, so the list holds 31 entries.
     */
    private void fillDays() {
        for (int i = 1; i < 32; i++) {
            days.add(String.valueOf(i));
        }
    }

    /**
     * Reads the activity window's attributes, changes only alpha and writes them back; the
     * activity reference must still be set.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attrs = activityRef.get().getWindow().getAttributes();
        attrs.alpha = alpha;
        activityRef.get().getWindow().setAttributes(attrs);
    }

    /**
     * Shows the popup at the bottom of the window that holds anchor, then dims the activity behind
     * it to 0.5 until onDismiss sets 1 again.
     */
    public void showAt(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.5f);
    }

    public interface DayPickListener {
        /**
         * Receives the zero-based index of the tapped day, which is one less than its label.
         */
        void onDayPicked(int day);
    }

}
