/*
 * Sets the main screen's VPN state label to the connecting text, so it must run on the UI thread.
 */
package com.qualanix.vpn

import android.widget.TextView

class ConnectingStateRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        val tvVpnState = activity.findViewById<TextView>(R.id.tv_main_vpn_state)
        tvVpnState.text = activity.getString(R.string.state_connecting)
    }
}
