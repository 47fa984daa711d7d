/*
 * Wraps the mobile ads SDK for one context. adsIntialize must run first, because it creates the
 * interstitial that every other method uses, and it also loads the passed banner.
 * displayInterstitial shows the interstitial only once a load has finished.
 */
package com.raldarix.musicdownload;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdsWork {
    private InterstitialAd mInterstitialAd;
    private Context mCtx;
    int counter=1;

    public AdsWork(Context mCtx) {
        this.mCtx = mCtx;
    }

    public void adsIntialize(AdView mAdView) {
        MobileAds.initialize(mCtx,mCtx.getResources().getString(R.string.admob_banner));
        mInterstitialAd = new InterstitialAd(mCtx);

        mInterstitialAd.setAdUnitId(mCtx.getResources().getString(R.string.admob_inters));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // A new ad starts loading right after each one is dismissed, so a later
        // displayInterstitial call has one to show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        mAdView.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterstitial() {
        // A ready ad is left alone, so repeated calls start no extra request.
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

        }
    }

    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    public void setIntAdListen(){
        // This replaces the listener set in adsIntialize. From then on, each finished load shows
        // the ad at once, and closing an ad no longer starts a reload.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                    mInterstitialAd.show();
            }
        });
    }
}
