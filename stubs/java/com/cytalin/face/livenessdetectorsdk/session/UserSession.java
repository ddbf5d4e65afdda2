/*
 * Stand-in for the YITU (OliveApp) liveness SDK's user session (not served): the user verified and the access
 * settings (a.a_2, AccessInfo) the requests are signed for.
 */
package com.cytalin.face.livenessdetectorsdk.session;

import com.cytalin.face.livenessdetectorsdk.a.a_2;

public class UserSession {

    private final String userId;

    public UserSession(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public a_2 getAccessInfo() {
        return a_2.a();
    }
}
