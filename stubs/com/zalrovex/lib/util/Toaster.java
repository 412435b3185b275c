package com.zalrovex.lib.util;

import android.widget.Toast;

import com.zalrovex.lib.HualeActivity;

/** Stand-in for the engine's short notices, shown as Android toasts. */
public final class Toaster {
    public static void show(String text) {
        Toast.makeText(HualeActivity.instance, text, Toast.LENGTH_SHORT).show();
    }
}
