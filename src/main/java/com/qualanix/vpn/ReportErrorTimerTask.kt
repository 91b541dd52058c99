/*
 * Timer callback that posts ReportErrorRunnable onto the activity's UI thread.
 */
package com.qualanix.vpn

import java.util.TimerTask

class ReportErrorTimerTask(internal val activity: MainActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(ReportErrorRunnable(this))
    }

}
