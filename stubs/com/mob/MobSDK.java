// MobSDK (ShareSDK's base SDK) privacy-policy grant: plain stand-in; keeps the last answer given (policyGranted).
package com.mob;

import android.content.Context;

public class MobSDK {
    /** The last value passed to submitPolicyGrantResult, or null before any call. */
    public static Boolean policyGranted;

    /** The context of the last init call, or null before any call. */
    public static Context initContext;

    public static void init(Context context) {
        initContext = context;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
