/*
 * Keeps one Volley request queue in a static holder; getInstance returns it and builds a fresh
 * holder and queue only when none exists or the caller's application context differs from the
 * stored one.
 */
package com.raldarix.musicdownload;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the whole application.
 */
public class MySingleTon {
    private static MySingleTon mInstance;
    private final Context mCtx;
    private final RequestQueue requestQueue;

    private MySingleTon(Context context) {
        mCtx = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized MySingleTon getInstance(Context context) {
        // Only the application context is stored, so an activity passed in is never held by the
        // static field.
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mCtx != appContext) {
            mInstance = new MySingleTon(appContext);
        }
        return mInstance;
    }

    public <T> void addRequest(Request<T> request) {
        requestQueue.add(request);
    }
}
