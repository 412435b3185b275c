package com.zalrovex.lib.util;

import android.app.AlertDialog;

import com.zalrovex.lib.HualeActivity;

/** Stand-in for the engine's message boxes, shown as Android dialogs. */
public final class Dialogs {
    public static void showPrompt(String title, String message) {
        new AlertDialog.Builder(HualeActivity.instance).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showMessage(String message) {
        new AlertDialog.Builder(HualeActivity.instance).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
