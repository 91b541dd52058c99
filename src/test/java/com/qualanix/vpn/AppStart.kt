package com.qualanix.vpn

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.qualanix.vpn.activity.SetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android does (MyApplication, the engine's service bound, the manifest's launcher
 * activity) and prints the screen that opens: `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        bindEngine()
        // A device has an ANDROID_ID (the serial number the app registers with); Robolectric has none.
        Settings.System.putString(app.contentResolver, Settings.System.ANDROID_ID, "robolectric-device")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(activityClass(launch.component!!.className), launch).setup()
        val next = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(activityClass(next.component!!.className), next).setup().get()

        println("Controller stand-in: https://${Controller.host}:${Controller.port}")
        println("Launcher: ${launch.component!!.className} -> screen: ${screen.javaClass.name}")
        texts(screen.window.decorView).forEach { println("  $it") }
        assertEquals(SetActivity::class.java, screen.javaClass)
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(name: String) = Class.forName(name) as Class<Activity>

    /** Texts a user sees on the screen, an empty field's hint in brackets. */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText && view.text.isBlank() -> listOfNotNull(view.hint?.let { "[$it]" })
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
