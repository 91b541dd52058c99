package com.qualanix.vpn

import android.view.View
import android.widget.TextView

class ConnectingStateRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        val tvVpnState = activity.findViewById<View>(R.id.tv_main_vpn_state) as TextView
        tvVpnState.text = activity.getString(R.string.state_connecting)
    }
}
