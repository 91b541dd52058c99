/*
 * Styles an activity's status bar in one of two ways: as a solid color, or as a dark translucent
 * layer over content drawn beneath it.
 */
package com.qualanix.vpn.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The window must not be translucent and must draw the system bar backgrounds, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Lays the screen out under a status bar darkened by alpha (0-255) and moves needOffsetView
     * down by the bar's height, so a header image shows through the bar.
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Black at the given opacity; for example, alpha 128 is about 50% black over the image.
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The system's status_bar_height dimen, or 0 when the lookup finds no id.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        // Added to the existing top padding, so calling this twice on one view shifts it twice.
        needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + height,
                needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
    }
}
