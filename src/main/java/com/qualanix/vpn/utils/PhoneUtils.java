/*
 * Turns a package manager launcher query into AppInfo rows for picking apps.
 */
package com.qualanix.vpn.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.qualanix.vpn.bean.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhoneUtils {

    /**
     * The installed apps that have a launcher entry, once each and unchecked.
     */
    public static List<AppInfo> getApps(Context context) {
        PackageManager pm = context.getPackageManager();
        // Matches every activity shown in the launcher, so an app with no launcher entry is left
        // out.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // Set.add returns false for a package already seen, so an app with two launcher
            // activities keeps only the first one's label and icon.
            if (seen.add(packageName)) {
                apps.add(new AppInfo(packageName, info.loadLabel(pm).toString(), info.loadIcon(pm), false));
            }
        }
        return apps;
    }
}
