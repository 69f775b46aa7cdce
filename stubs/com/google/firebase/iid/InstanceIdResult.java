/*
 * Stand-in for Firebase's instance-id result (firebase-iid), which no registry here serves: the
 * instance id and its token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
