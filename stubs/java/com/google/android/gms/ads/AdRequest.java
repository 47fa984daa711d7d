/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request from its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
