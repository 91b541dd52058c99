/*
 * Shows an UpdateDialog for the activity's updateUrl through its fragment manager, so it is meant
 * to run on the UI thread.
 */
package com.qualanix.vpn

import com.qualanix.vpn.utils.SpUtils
import com.person.kotlintest.download.UpdateDialog

class DealWithUpdateRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {

        val updateDialog = UpdateDialog.newInstance(activity.updateUrl)

        updateDialog.setUpdateDialogCallback(object : UpdateDialog.UpdateDialogCallback {
            override fun onUpdateCanceled() {
                // On cancel, key_update is stored as false and the hello step runs again.
                SpUtils.putBoolean(activity, "key_update", false)
                activity.grpc_hello()
            }
        })

        updateDialog.show(activity.supportFragmentManager, "MainActivity")

    }
}
