// Stand-in for Android's hidden com.android.internal.os.BatteryStatsImpl (not in android-all 15), with the members the
// device-fingerprint SDK's battery code calls: the statistics read back from the parcel IBatteryStats.getStatistics() gives.
package com.android.internal.os;

import android.os.Parcel;
import android.os.Parcelable;

public final class BatteryStatsImpl implements Parcelable {

    public static final Parcelable.Creator<BatteryStatsImpl> CREATOR = new Parcelable.Creator<BatteryStatsImpl>() {
        @Override
        public BatteryStatsImpl createFromParcel(Parcel in) {
            return new BatteryStatsImpl();
        }

        @Override
        public BatteryStatsImpl[] newArray(int size) {
            return new BatteryStatsImpl[size];
        }
    };

    /** Shares out the work of the unattributed wakelocks; the stand-in keeps no per-uid work. */
    public void distributeWorkLocked(int which) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
