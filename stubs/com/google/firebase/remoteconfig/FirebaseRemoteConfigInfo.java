// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (not on Maven Central): the
// settings the config was set up with.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {

    FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
