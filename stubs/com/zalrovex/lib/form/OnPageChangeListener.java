package com.zalrovex.lib.form;

/** Stand-in for the engine's listener of a page view's turns. */
public interface OnPageChangeListener {
    void onPageChanged(int page);
}
