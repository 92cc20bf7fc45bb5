/*
 * Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging), not the real library: the
 * data payload of a push message.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /**
     * Firebase's RemoteMessage is built from a Bundle rather than a map.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
