/*
 * Routes each launch to one screen based on stored preference flags, and finishes the splash
 * screen on every path.
 */
package com.qualanix.vpn.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualanix.vpn.MainActivity
import com.qualanix.vpn.R
import com.qualanix.vpn.utils.SpUtils
import com.qualanix.vpn.utils.fullScreen

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen(this)
        setContentView(R.layout.activity_splash)
        // When this activity is not the root of its task, it finishes without routing, so the
        // screens already in that task stay in front.
        if (!isTaskRoot) {
            finish()
            return
        }
        // A first install comes first, and the default of true treats a missing flag as a first
        // install. Otherwise a missing or false login flag goes to LoginActivity, and only a
        // logged-in user reaches MainActivity.
        if (SpUtils.getBoolean(this, "key_first_install", true)) {
            startActivity(Intent(this, SetActivity::class.java).putExtra("key_to_login", false))
            finish()
        } else if (!SpUtils.getBoolean(this, "key_is_login", false)) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

}
