/*
 * Checks the login screen, built fresh for each test's instance. A blank username and then a blank
 * password each stop with a toast and store nothing. With both filled, the credentials and login
 * flags are stored, MainActivity opens and the screen finishes. The settings link instead opens
 * SetActivity with KEY_TO_LOGIN set and leaves the login screen open.
 */
package com.qualanix.vpn.activity

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.qualanix.vpn.MainActivity
import com.qualanix.vpn.R
import com.qualanix.vpn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun click(id: Int) {
        // Advances the main looper by one second, running all work that falls due, before each
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.findViewById<View>(id)!!.performClick()
    }

    @Test
    fun blankFieldsStopThenLoginIsStoredAndOpensMain() {
        click(R.id.btn_login)
        assertEquals(app.getString(R.string.alert_text_no_input_username), ShadowToast.getTextOfLatestToast())
        login.findViewById<EditText>(R.id.ed_username)!!.setText("alice")
        click(R.id.btn_login)
        assertEquals(app.getString(R.string.login_please_pwd_input), ShadowToast.getTextOfLatestToast())
        // Neither stop may start a screen or mark the user logged in.
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(SpUtils.getBoolean(app, "key_is_login", false))

        login.findViewById<EditText>(R.id.ed_pwd)!!.setText("alice123")
        click(R.id.btn_login)
        assertEquals("alice" to "alice123", SpUtils.getString(app, "key_login_username") to SpUtils.getString(app, "key_login_pwd"))
        assertTrue(SpUtils.getBoolean(app, "key_is_login", false))
        // A completed login also clears the first-install flag.
        assertFalse(SpUtils.getBoolean(app, "key_first_install", true))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun settingsOpensReRegistrationAndStaysToReturnTo() {
        click(R.id.tv_login_set)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SetActivity::class.java.name, intent.component!!.className)
        // The extra must be present and true; the fallback here is false, so a missing extra
        // fails.
        assertTrue(intent.getBooleanExtra(SetActivity.KEY_TO_LOGIN, false))
        assertFalse(login.isFinishing)
    }
}
