/*
 * Shows a read-only screen with the log text stored in preferences under "key_logs", and a back
 * button that finishes it.
 */
package com.qualanix.vpn.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.qualanix.vpn.R
import com.qualanix.vpn.base.BaseActivity
import com.qualanix.vpn.utils.SpUtils
import com.qualanix.vpn.utils.StatusBarUtil
import com.qualanix.vpn.utils.singleClick

class LogGrpcActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        setContentView(R.layout.activity_log_grpc)
        val ivBack =
            findViewById<ImageView>(R.id.iv_back)
        ivBack.singleClick { finish() }
        val tvLogs =
            findViewById<TextView>(R.id.tv_logs)
        // The text is read only once, in onCreate, so logs written while this screen is open show
        // up only after it is reopened.
        tvLogs.text = SpUtils.getString(this, "key_logs")
    }

}
