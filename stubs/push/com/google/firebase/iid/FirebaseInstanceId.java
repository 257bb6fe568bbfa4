package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (the push service's registration token), which no served
 * package brings and no push service can be reached from here. It hands out one random token per
 * process, as the real one hands out one per app instance; nothing is sent anywhere.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    public String getToken() {
        return token;
    }
}
