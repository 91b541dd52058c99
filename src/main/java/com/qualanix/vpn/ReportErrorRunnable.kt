package com.qualanix.vpn

import com.qualanix.vpn.utils.DialogBuilder
import com.qualanix.vpn.vpnmanager.VpnServiceHelper

/** Shows and logs the engine's error text of a failed start; nothing when there is none. */
class ReportErrorRunnable(private val task: ReportErrorTimerTask) : Runnable {
    override fun run() {
        val errorText = VpnServiceHelper.getInstance().errorText
        if (errorText.isNotEmpty()) {
            DialogBuilder(task.activity).message(errorText).justMessageDialog().builder().show()
            task.activity.getTime(errorText)
        }
    }
}
