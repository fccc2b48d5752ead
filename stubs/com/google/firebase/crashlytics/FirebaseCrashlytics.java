// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): the real one reports crashes to
// a cloud service and needs a Firebase project this app doesn't have. This one keeps the setting and
// reports nowhere.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean mCollectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }
}
