/*
 * Takes a username and password, stores them with the login flags and opens MainActivity, which
 * later starts the VPN with these credentials. The other link opens SetActivity to register again.
 */
package com.qualanix.vpn.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.qualanix.vpn.MainActivity
import com.qualanix.vpn.R
import com.qualanix.vpn.base.BaseActivity
import com.qualanix.vpn.utils.SpUtils
import com.qualanix.vpn.utils.StatusBarUtil
import com.qualanix.vpn.utils.checkBlank
import com.qualanix.vpn.utils.singleClick

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        setContentView(R.layout.activity_login)
        val edUsername = findViewById<EditText>(R.id.ed_username)
        val edPwd = findViewById<EditText>(R.id.ed_pwd)

        // Re-registration: SetActivity finishes back here once the device is registered.
        findViewById<TextView>(R.id.tv_login_set).singleClick {
            startActivity(Intent(this, SetActivity::class.java).putExtra(SetActivity.KEY_TO_LOGIN, true))
        }

        findViewById<Button>(R.id.btn_login).singleClick {
            // checkBlank shows a toast and returns null on blank input, and the elvis return ends
            // the click; the password is checked only after the username passes.
            checkBlank(edUsername, getString(R.string.alert_text_no_input_username)) ?: return@singleClick
            checkBlank(edPwd, getString(R.string.login_please_pwd_input)) ?: return@singleClick
            // Stored as typed; checkBlank rejects only blank text, so surrounding spaces stay.
            SpUtils.putString(this, "key_login_username", edUsername.text.toString())
            SpUtils.putString(this, "key_login_pwd", edPwd.text.toString())
            SpUtils.putBoolean(this, "key_is_login", true)
            SpUtils.putBoolean(this, "key_first_install", false)
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing keeps the login screen out of the back stack behind the main screen.
            finish()
        }
    }
}
