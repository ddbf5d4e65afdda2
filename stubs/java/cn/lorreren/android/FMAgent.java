// Stand-in for the entry class of the Tongdun device-fingerprint SDK (cn.lorreren.android.FMAgent, not served):
// the "black box" is an opaque token of this process's session, made once.
package cn.lorreren.android;

import java.util.UUID;

public class FMAgent {

    private static String blackBox;

    public static synchronized String a() {
        if (blackBox == null) {
            blackBox = UUID.randomUUID().toString();
        }
        return blackBox;
    }
}
