// Plain stand-in for the ad SDK's lifecycle hooks: no ad network, so there is nothing to do.
package com.mopub.common;

import android.app.Activity;

public class MoPub {

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
