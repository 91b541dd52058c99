/*
 * Screen that makes the status bar white, shows the agreement layout and closes when its back
 * image is tapped.
 */
package com.qualanix.vpn.activity

import android.os.Bundle
import android.widget.ImageView

import com.qualanix.vpn.R
import com.qualanix.vpn.base.BaseActivity
import com.qualanix.vpn.utils.StatusBarUtil
import com.qualanix.vpn.utils.singleClick

class AgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setColor(this, resources.getColor(R.color.white))

        setContentView(R.layout.activity_agreement)
        // findViewById only finds the view after setContentView, so the back listener must be set
        // last.
        findViewById<ImageView>(R.id.iv_back).singleClick{finish()}
    }
}
