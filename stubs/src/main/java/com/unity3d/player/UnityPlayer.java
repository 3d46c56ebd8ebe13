/*
 * Stand-in for the Unity engine's message bridge. UnitySendMessage delivers a message to a named
 * GameObject in the engine; here each message is printed on one line and kept in order in
 * messages, so a run or a host shows what the game would receive.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Every message sent, as "object.method:message", oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + ":" + message;
        messages.add(line);
        System.out.println("[unity] " + line);
    }
}
