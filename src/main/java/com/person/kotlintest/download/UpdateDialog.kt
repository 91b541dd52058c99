/*
 * Asks whether to install an update from the URL passed to newInstance, which must create the
 * dialog, since the update button reads that URL from its arguments. Cancel reports through the
 * callback and closes. Update disables its button and downloads on a new thread into
 * filesDir/update.apk. On the main thread it then hands a FileProvider content URI to the package
 * installer and closes. A failed download logs, shows a toast and re-enables the button, so both
 * choices stay open.
 */
package com.person.kotlintest.download

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.qualanix.vpn.R
import com.qualanix.vpn.utils.log
import com.qualanix.vpn.utils.toast
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Offers the update at the "url" argument: cancel calls back, update downloads and installs it. */
class UpdateDialog : DialogFragment() {

    interface UpdateDialogCallback {
        fun onUpdateCanceled()
    }

    private var callback: UpdateDialogCallback? = null

    fun setUpdateDialogCallback(callback: UpdateDialogCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back and outside taps can't close it, so it ends only by a button or a finished
        // download.
        isCancelable = false
        val view = inflater.inflate(R.layout.dialog_update, container, false)
        view.findViewById<Button>(R.id.btn_update_cancel).setOnClickListener {
            callback?.onUpdateCanceled()
            dismiss()
        }
        view.findViewById<Button>(R.id.btn_update_ok).setOnClickListener {
            // Disabled before the download starts, so a second tap can't run a second download
            // into the same file.
            it.isEnabled = false
            download(requireArguments().getString(KEY_URL)!!, it)
        }
        return view
    }

    /** Downloads off the main thread; a failure tells so and lets the user try again or cancel. */
    private fun download(url: String, button: View) {
        // Taken on the main thread; the worker uses this reference, as requireActivity throws once
        // the fragment is detached.
        val activity = requireActivity()
        val file = File(activity.filesDir, "update.apk")
        Thread {
            try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                    response.body()!!.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                }
                activity.runOnUiThread {
                    val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
                    activity.startActivity(Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                    // Allows state loss because the activity may have saved its state while the
                    // download ran.
                    dismissAllowingStateLoss()
                }
            } catch (e: Exception) {
                log(e)
                activity.runOnUiThread {
                    activity.toast(activity.getString(R.string.update_download_failed))
                    button.isEnabled = true
                }
            }
        }.start()
    }

    companion object {
        private const val KEY_URL = "url"

        fun newInstance(url: String) = UpdateDialog().apply {
            arguments = Bundle().apply { putString(KEY_URL, url) }
        }
    }
}
