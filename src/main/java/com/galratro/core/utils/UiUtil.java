/*
 * Keeps one progress dialog in a static field and replaces it on each show. Toasts and dialog
 * hiding called from a background thread are routed to the main thread. Password visibility is
 * switched by swapping the field's transformation method.
 */
package com.galratro.core.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The progress dialog, toasts and password field that the SDK's screens share.
 */
public class UiUtil {

    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Context context) {
        // Dismissing any earlier dialog first means a second show never leaves the old one on
        // screen. At most one dialog is tracked.
        hideProgressDialog(context);
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setMessage("请稍候…");
        // The dialog is not cancelable, so it closes only through hideProgressDialog.
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    public static void hideProgressDialog(Context context) {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
    }

    public static void hideProgressDialogOnUiThread(final Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog(context);
            }
        });
    }

    public static void showShortToastOnUiThread(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void setPasswordVisibility(boolean visible, EditText editText) {
        editText.setTransformationMethod(visible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Keeps the cursor at the end of the text after the switch.
        editText.setSelection(editText.length());
    }

    private static void runOnUiThread(Runnable runnable) {
        // On the main thread the work runs at once, so it finishes before the caller continues.
        // From any other thread it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
