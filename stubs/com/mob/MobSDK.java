// MobSDK (ShareSDK's base SDK) privacy-policy grant: plain stand-in; keeps the last answer given (policyGranted).
package com.mob;

public class MobSDK {
    /** The last value passed to submitPolicyGrantResult, or null before any call. */
    public static Boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
