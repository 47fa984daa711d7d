/*
 * Stand-in for the Google Mobile Ads SDK's banner view: loadAd shows a plain "Ad" placeholder.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // The placeholder text is set at once, while the SDK's AdView requests an ad over the
        // network.
        setText("Ad");
    }
}
