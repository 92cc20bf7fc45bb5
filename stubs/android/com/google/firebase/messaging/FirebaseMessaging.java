/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), not the real library:
 * there is no Firebase backend, so a topic subscription goes nowhere.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns void, while Firebase's subscribeToTopic returns a Task<Void>.
     */
    public void subscribeToTopic(String topic) {
    }
}
