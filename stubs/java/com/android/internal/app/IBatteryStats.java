// Stand-in for Android's hidden battery statistics service interface com.android.internal.app.IBatteryStats, whose
// getStatistics() android-all 15 no longer has; only the members the device-fingerprint SDK calls.
package com.android.internal.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBatteryStats extends IInterface {

    /** The battery statistics, marshalled as a parcel of BatteryStatsImpl. */
    byte[] getStatistics() throws RemoteException;

    abstract class Stub extends Binder implements IBatteryStats {
        private static final String DESCRIPTOR = "com.android.internal.app.IBatteryStats";

        /**
         * A remote binder gives null here, not an AIDL proxy.
         */
        public static IBatteryStats asInterface(IBinder obj) {
            return obj == null ? null : (IBatteryStats) obj.queryLocalInterface(DESCRIPTOR);
        }
    }
}
