package com.qualanix.vpn.utils

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

private const val CLICK_INTERVAL = 500L

fun Context.toast(msg: CharSequence) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/** The text, or null after a toast of msg when it is blank. */
fun TextView.checkBlank(msg: String): String? {
    val value = text.toString()
    if (value.isBlank()) {
        context.toast(msg)
        return null
    }
    return value
}

@JvmName("checkBlankOf")
fun checkBlank(view: TextView, msg: String): String? = view.checkBlank(msg)

/** Runs block on a click, ignoring another click on this view within CLICK_INTERVAL ms. */
fun <T : View> T.singleClick(block: (T) -> Unit) {
    var last = -CLICK_INTERVAL
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= CLICK_INTERVAL) {
            last = now
            block(this)
        }
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun log(msg: Any?) {
    Log.d("qualanix", msg.toString())
}

/** Hides the status bar; call before setContentView. */
fun fullScreen(activity: Activity) {
    activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
}
