// Stand-in for OneSignal 3.x's OneSignal: no push service; it only keeps whether the user is
// subscribed to notifications.
package com.onesignal;

import android.util.Log;

public class OneSignal {

    private static boolean subscribed = true;

    private OneSignal() {
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
        Log.d("OneSignal", "subscription " + (subscribed ? "on" : "off"));
    }
}
