// Stand-in for Google Analytics v4's Tracker: it keeps the client id and screen name it is given
// and sends no hit anywhere (the service is not rebuilt).
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private String clientId;
    private String screenName;

    Tracker() {
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // nothing is sent
    }
}
