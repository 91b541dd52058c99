/*
 * One launchable app; isChecked holds its mutable selection state.
 */
package com.qualanix.vpn.bean

import android.graphics.drawable.Drawable

class AppInfo(
    val packageName: String,
    val packageLabel: String,
    val packageIcon: Drawable?,
    var isChecked: Boolean
)
