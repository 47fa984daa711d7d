/*
 * Wraps one cancelable ProgressDialog reading "Please wait"; a caller builds it with a context,
 * calls show, and later calls dismiss on the same instance.
 */
package com.raldarix.musicdownload;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A "Please wait" dialog shown while a list loads.
 */
public class ProgressClass {
    private final ProgressDialog progressDialog;

    public ProgressClass(Context mCtx) {
        progressDialog = new ProgressDialog(mCtx);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(true);
    }

    public void show() {
        progressDialog.show();
    }

    public void dismiss() {
        progressDialog.dismiss();
    }
}
