/*
 * Reads the screen width in pixels once, at construction, so a later rotation does not change
 * getWidth.
 */
package com.galrario.struct.util;

import android.app.Activity;

public class ScreenInfo {
    private final int width;

    public ScreenInfo(Activity activity) {
        width = activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen width in pixels. */
    public int getWidth() {
        return width;
    }
}
