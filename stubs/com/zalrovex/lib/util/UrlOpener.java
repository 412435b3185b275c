package com.zalrovex.lib.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zalrovex.lib.HualeActivity;

/** Stand-in for the engine's link opener: asks Android to view the address. */
public final class UrlOpener {
    public static void open(String url) {
        try {
            HualeActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toaster.show("no app opens " + url);
        }
    }
}
