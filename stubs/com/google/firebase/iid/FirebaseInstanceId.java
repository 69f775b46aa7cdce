/*
 * Stand-in for Firebase's instance-id API (firebase-iid), which no registry here serves. It issues
 * one token per sender id and scope for this process and deletes it on request; no Firebase server
 * is contacted. Only the members the app calls.
 */
package com.google.firebase.iid;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
    private final Map<String, String> tokens = new LinkedHashMap<>();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    /** The token last issued for this instance, or null while none is issued. */
    public synchronized String getToken() {
        String last = null;
        for (String token : tokens.values()) {
            last = token;
        }
        return last;
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("MISSING_SENDER_ID");
        }
        String key = authorizedEntity + "|" + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = id + ":" + UUID.randomUUID().toString().replace("-", "");
            tokens.put(key, token);
        }
        return token;
    }

    public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("MISSING_SENDER_ID");
        }
        tokens.remove(authorizedEntity + "|" + scope);
    }
}
