// Stand-in for Firebase Instance ID's InstanceIdResult (the real firebase-iid needs FirebaseApp and Play services).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
