package com.qualanix.vpn.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualanix.vpn.MyApplication
import com.qualanix.vpn.utils.LanguageUtil
import com.qualanix.vpn.utils.ScreenAdaptUtil
import com.qualanix.vpn.utils.SpUtils

/**
 * Every screen but the splash: kept in MyApplication's list, shown in the stored language at the
 * 360dp density. The language goes first, as updating the configuration resets the density.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        LanguageUtil.applyLanguage(this, SpUtils.getString(this, "language"))
        ScreenAdaptUtil.setCustomDensityFor360(this, application)
        super.onCreate(savedInstanceState)
        MyApplication.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        MyApplication.removeActivity(this)
    }
}
