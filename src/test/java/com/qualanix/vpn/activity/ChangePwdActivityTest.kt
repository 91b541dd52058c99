/*
 * Exercises the password-change screen against the controller the build starts; before every case
 * @Before stores its address under key_base_url and key_base_port. Each case goes through
 * change(), which fills account, old, new and confirm in that order and presses the change button,
 * then checks the outcome. Success logs out to LoginActivity. Server refusals and a bodiless 502
 * put their text in tv_error_change. Blank or differing fields stop with a toast and leave the
 * loading dialog hidden.
 */
package com.qualanix.vpn.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qualanix.vpn.Controller
import com.qualanix.vpn.R
import com.qualanix.vpn.getHTTPErrorMsg
import com.qualanix.vpn.withBodilessError
import com.qualanix.vpn.waitFor
import com.qualanix.vpn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePwdActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * users holds comma-separated user:password pairs and the last one is used; for "a:1,b:2" this
     * gives ["b", "2"].
     */
    private val account = Controller.settings.getProperty("users").split(",").last().split(":")
    private val user = account[0]
    private val password = account[1]

    @Before
    fun controller() {
        SpUtils.putString(app, "key_base_url", Controller.host)
        SpUtils.putString(app, "key_base_port", Controller.port)
    }

    /**
     * zip stops at the shorter list, so fewer than four values leave the later fields as the
     * screen filled them; the click returns before any reply arrives, so callers must wait.
     */
    private fun change(vararg fields: String): ChangePwdActivity {
        val activity = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().get()
        listOf(R.id.ed_account, R.id.ed_pwd, R.id.ed_new_pwd, R.id.ed_confirm_new_pwd).zip(fields)
            .forEach { (id, text) -> activity.requireViewById<EditText>(id).setText(text) }
        activity.requireViewById<View>(R.id.btn_change).performClick()
        return activity
    }

    private fun assertLoggedOut(activity: ChangePwdActivity) {
        // The logout follows a reply that arrives on another thread, so the looper is run until an
        // activity start is queued.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(app.getString(R.string.pwd_modify_success), ShadowToast.getTextOfLatestToast())
        assertFalse(SpUtils.getBoolean(app, "key_is_login", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun successLogsOutToLogin() {
        SpUtils.putBoolean(app, "key_is_login", true)
        SpUtils.putString(app, "key_login_username", user)
        // Built here only to check that the stored username is prefilled into the account field.
        val activity = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().get()
        assertEquals(user, activity.requireViewById<EditText>(R.id.ed_account).text.toString())
        assertLoggedOut(change(user, password, "n3w-secret", "n3w-secret"))
        // Back to the stand-in's password, which the other cases use.
        assertLoggedOut(change(user, "n3w-secret", password, password))
    }

    @Test
    fun refusalsShowTheirTexts() {
        // Wrong old password, new equal to old, and an unknown account, each paired with the text
        // the error view must reach.
        listOf(
            arrayOf(user, "not-the-password", "x1", "x1") to R.string.pwd_old_enter_error,
            arrayOf(user, password, password, password) to R.string.pwd_modify_failed,
            arrayOf("no-such-user", "a", "b", "b") to R.string.pwd_username_not_exist
        ).forEach { (fields, text) ->
            val error = change(*fields).requireViewById<TextView>(R.id.tv_error_change)
            waitFor { error.text == app.getString(text) }
            assertEquals(View.VISIBLE, error.visibility)
        }
        // No refusal may leave the screen.
        assertNull(shadowOf(app).nextStartedActivity)

        // Only the port moves to the local server, which uses the controller's certificate; an
        // empty list means nothing from the bodiless 502 reached RxJava's error handler.
        assertEquals(emptyList<Throwable>(), withBodilessError(502) {
            SpUtils.putString(app, "key_base_port", it)
            val error = change(user, password, "x1", "x1").requireViewById<TextView>(R.id.tv_error_change)
            waitFor { error.text == 502.getHTTPErrorMsg(app) }
        })
    }

    @Test
    fun blankOrDifferingFieldsStopWithTheirMessage() {
        val fields = arrayOf(user, password, "n1", "n1")
        // Each pass copies the valid fields and blanks one with a space, so a whitespace-only
        // value must count as empty; the messages follow field order and no request starts.
        listOf(
            R.string.alert_text_no_input_username, R.string.login_please_pwd_input,
            R.string.pwd_new_tip, R.string.pwd_confirm_tip
        ).forEachIndexed { i, text ->
            val activity = change(*fields.copyOf().also { it[i] = " " })
            assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast())
            assertFalse(activity.loadingDialog.isShowing)
        }
        val activity = change(user, password, "n1", "n2")
        assertEquals(app.getString(R.string.pwd_inconsistent_twice), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.loadingDialog.isShowing)
    }
}
