package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityRecord;

class AccessibilityRecordScroll {
    public static void setMaxScrollX(Object obj, int maxScrollX) {
        AccessibilityRecord record = (AccessibilityRecord) obj;
        record.setMaxScrollX(maxScrollX);
    }

    public static void setMaxScrollY(Object obj, int maxScrollY) {
        AccessibilityRecord record = (AccessibilityRecord) obj;
        record.setMaxScrollY(maxScrollY);
    }
}
