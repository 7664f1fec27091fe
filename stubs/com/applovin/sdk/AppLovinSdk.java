/* Stand-in for the third ad service's SDK: starting it does nothing. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /**
     * Empty here, while the real call begins the SDK's initialization.
     */
    public static void initializeSdk(Context context) {
    }
}
