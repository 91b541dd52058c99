/*
 * Covers the language, log and agreement screens. Saving a language stores it under "language", or
 * removes that key for automatic, and restarts MainActivity in a new, cleared task. The restarted
 * main screen is then built from that intent, and its language entry is read back in the chosen
 * language.
 */
package com.qualanix.vpn.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.qualanix.vpn.Controller
import com.qualanix.vpn.MainActivity
import com.qualanix.vpn.R
import com.qualanix.vpn.waitFor
import com.qualanix.vpn.bindEngine
import com.qualanix.vpn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Picks a row, then saves; saving must finish the screen.
     */
    private fun saveLanguage(row: Int): LanguageActivity {
        val activity = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        activity.requireViewById<View>(row).performClick()
        activity.requireViewById<View>(R.id.tv_save).performClick()
        assertTrue(activity.isFinishing)
        return activity
    }

    /** The restarted main screen's language entry. */
    private fun restartedMainText(): String {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // Masking keeps other flags out of the check while requiring both task flags.
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(flags, intent.flags and flags)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).create().get()
        // Its Hello ends (refused here) before the test does, so no reply reaches a later test.
        waitFor { !main.loadingDialog.isShowing }
        return main.requireViewById<TextView>(R.id.tv_main_language).text.toString()
    }

    @Test
    fun languageIsStoredAndMainRestartsInIt() {
        // Registers the engine's binder and points the app at the controller, so the restarted
        // main screen can bind and send its Hello.
        bindEngine()
        SpUtils.putString(app, "key_base_url", Controller.host)
        SpUtils.putString(app, "key_base_port", Controller.port)
        saveLanguage(R.id.lin_lang_zh)
        assertEquals("zh", SpUtils.getString(app, "language"))
        assertEquals("语言", restartedMainText())

        val chinese = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        // Reopened in Chinese, the screen marks the zh row and unmarks automatic.
        assertEquals(View.VISIBLE, chinese.requireViewById<View>(R.id.ed_lang_zh).visibility)
        assertEquals(View.INVISIBLE, chinese.requireViewById<View>(R.id.ed_lang_auto).visibility)

        saveLanguage(R.id.lin_lang_auto)
        // Automatic leaves no stored language, so the main screen falls back to the default
        // locale's text.
        assertFalse(SpUtils.getDefaultSharedPreferences(app).contains("language"))
        assertEquals("Language", restartedMainText())
    }

    @Test
    fun logScreenShowsStoredLogs() {
        SpUtils.putString(app, "key_logs", "12:00 Hello\n12:01 Connected\n")
        val activity = Robolectric.buildActivity(LogGrpcActivity::class.java).setup().get()
        // Stored logs appear verbatim, trailing newline included.
        assertEquals("12:00 Hello\n12:01 Connected\n", activity.requireViewById<TextView>(R.id.tv_logs).text.toString())
    }

    @Test
    fun agreementBackCloses() {
        val activity = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        // The back icon alone must finish the screen.
        activity.requireViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
