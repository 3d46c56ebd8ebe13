/*
 * Stand-in for the Reyun ad-tracking client. The real one sends install, login and custom events to
 * the tracking service; here each event is printed on one line and kept in events.
 */
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Tracking {

    /** Every call received, as "name:detail", oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String event) {
        events.add(event);
        System.out.println("[reyun] " + event);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        record("init:" + appKey + "," + channelId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("login:" + accountId);
    }

    public static void setEvent(String eventName, Map<String, Object> extra) {
        record("event:" + eventName + extra);
    }
}
