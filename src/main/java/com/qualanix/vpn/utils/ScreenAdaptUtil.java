/*
 * Rescales the DisplayMetrics of the application and of an activity so the screen measures a fixed
 * number of dp: 360 across the width or 760 down the height. The first call of either method
 * records the system density and scaled density in static fields. It also registers a callback
 * that refreshes the scaled density when the configuration changes, and later calls reuse these
 * values. Views inflated before a call keep the sizes already computed from the old density.
 */
package com.qualanix.vpn.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenAdaptUtil {
    /**
     * Zero means not yet captured; both fields hold the system values from before any rescaling
     * and are shared by both methods.
     */
    private static float sNoncompatDensity;
    private static float sNoncompatScaledDensity;

    /**
     * 以360dp为基准,缩放density
     */
    public static void setCustomDensityFor360(Activity activity, final Application application) {
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        // This runs once per process because the field is set right away. Later calls read metrics
        // already overwritten, so capturing again would record the rescaled values instead of the
        // system ones.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
            //监听，当系统字体变化时，重新赋值，这里不考虑横竖屏切换
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;//改变字体大小后会发生改变
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }
        //计算目标的density、scaled density、dpi
        float targetDensity = appDisplayMetrics.widthPixels / 360f;
        // The user's font scale is kept as a ratio. On a 1440 px wide screen with density 3.5 and
        // scaled density 3.85, the target density is 4.0 and the scaled density 3.85 / 3.5 × 4.0 =
        // 4.4.
        float targetScaledDensity = sNoncompatScaledDensity / sNoncompatDensity * targetDensity;
        // DENSITY_DEFAULT is 160, so a target density of 4.0 gives 640 dpi.
        int targetDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        //改变 appDisplayMetrics density的值
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDpi;

        // The activity's Resources are given the same three values, so its views and the
        // application's resources share one scale.
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDpi;
    }
    /**
     * 以760dp为基准,缩放density
     */
    public static void setCustomDensityFor760(Activity activity, final Application application) {
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
            //监听，当系统字体变化时，重新赋值，这里不考虑横竖屏切换
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;//改变字体大小后会发生改变
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }
        //计算目标的density、scaled density、dpi
        float targetDensity = appDisplayMetrics.heightPixels / 760f;
        float targetScaledDensity = sNoncompatScaledDensity / sNoncompatDensity * targetDensity;
        int targetDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        //改变 appDisplayMetrics density的值
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDpi;

        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDpi;
    }
}
