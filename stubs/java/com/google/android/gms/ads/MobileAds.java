/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: initialize only records the
 * app id, so the app's ad code runs.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static String appId;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }
}
