/*
 * Drives the registration screen against the controller. open() fixes ANDROID_ID and sets
 * KEY_TO_LOGIN. register() fills the host, port and code fields, presses set, and waits for a new
 * toast or a visible error text. The cases cover a redirect followed by registration,
 * re-registration from login, a repeat that is already registered, a refusal carried in an HTTP
 * error body, a bodiless 502, and blank fields.
 */
package com.qualanix.vpn.activity

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.util.Base64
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SetActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(toLogin: Boolean = false): SetActivity {
        Settings.System.putString(app.contentResolver, Settings.System.ANDROID_ID, "robolectric-sn")
        val intent = Intent(app, SetActivity::class.java).putExtra(SetActivity.KEY_TO_LOGIN, toLogin)
        return Robolectric.buildActivity(SetActivity::class.java, intent).setup().get()
    }

    /** Fills the fields given, presses the button and waits for a toast or the error text. */
    private fun SetActivity.register(code: String, host: String? = null, port: String = Controller.port) {
        // A null host leaves the IP field as the screen or an earlier redirect left it; the port
        // always defaults to the controller's.
        host?.let { findViewById<EditText>(R.id.ed_ip)!!.setText(it) }
        findViewById<EditText>(R.id.ed_port)!!.setText(port)
        findViewById<EditText>(R.id.ed_authorization_code)!!.setText(code)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Counting toasts before the click lets the wait end on a new one; an error text that is
        // already visible ends the wait at once.
        val toasts = ShadowToast.shownToastCount()
        findViewById<View>(R.id.btn_set)!!.performClick()
        waitFor("the reply") { ShadowToast.shownToastCount() != toasts || errorShown() }
    }

    private fun SetActivity.errorShown() = findViewById<View>(R.id.tv_error_set)!!.visibility == View.VISIBLE

    private fun stored(key: String): String? = SpUtils.getString(app, key)

    @Test
    fun redirectThenRegisterStoresKeyAndOpensAppPicker() {
        val activity = open()
        activity.register("QX-1001", host = "127.0.0.1")
        assertEquals(app.getString(R.string.set_register_redirect), ShadowToast.getTextOfLatestToast())
        assertEquals(Controller.host, stored("key_base_url"))
        assertEquals(Controller.host, activity.findViewById<EditText>(R.id.ed_ip)!!.text.toString())
        assertEquals(Controller.pem.replace("\r", "").trim(), stored("key_set_RedirectCert"))

        // No host is given, so this goes to the redirected host now in the field.
        activity.register("QX-1001")
        assertEquals(app.getString(R.string.set_register_success), ShadowToast.getTextOfLatestToast())
        assertEquals("QX-1001", stored("key_set_deviceId"))
        assertEquals(Controller.port, stored("key_base_port"))
        // The stored key must be Base64 PKCS#8 that parses as an RSA private key.
        val key = Base64.decode(stored("key_set_key"), Base64.DEFAULT)
        assertEquals("RSA", KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(key)).algorithm)
        assertEquals(SetImportAppActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun reRegistrationReturnsToCallerAndRepeatIsAlreadyRegistered() {
        // Opened for login, a successful registration finishes this screen and starts no other.
        val first = open(toLogin = true)
        first.register("QX-1002", host = Controller.host)
        assertEquals(app.getString(R.string.set_register_success), ShadowToast.getTextOfLatestToast())
        assertTrue(first.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)

        // Blanking the key shows whether the repeat writes a new one; it must stay empty.
        SpUtils.putString(app, "key_set_key", "")
        open().register("QX-1002")
        assertEquals(app.getString(R.string.set_register_already), ShadowToast.getTextOfLatestToast())
        assertEquals("", stored("key_set_key"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun unknownCodeIsRefusedInTheHttpErrorBody() {
        val activity = open()
        activity.register("QX-0000", host = Controller.host)
        // One refusal sets both the toast and the error text, and stores neither a device id nor a
        // key.
        assertEquals(app.getString(R.string.errorcode_3), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.errorShown())
        assertEquals(app.getString(R.string.errorcode_http_403), activity.findViewById<TextView>(R.id.tv_error_set)!!.text.toString())
        assertTrue(stored("key_set_deviceId").isNullOrEmpty())
        assertTrue(stored("key_set_key").isNullOrEmpty())

        // lateinit lets the lambda assign the screen that is read after the server stops.
        lateinit var page: SetActivity
        // The local server's port is passed as the port argument; an empty list means the bodiless
        // 502 sent nothing to RxJava's error handler.
        assertEquals(emptyList<Throwable>(), withBodilessError(502) { page = open().apply { register("QX-0000", "127.0.0.1", it) } })
        assertEquals(502.getHTTPErrorMsg(app), page.findViewById<TextView>(R.id.tv_error_set)!!.text.toString())
    }

    @Test
    fun blankFieldStopsAtTheFirstOnesMessage() {
        val activity = open()
        // With both fields blank, the gateway message comes first, and no address is stored.
        activity.register("", host = "")
        assertEquals(app.getString(R.string.set_gateway_hint_tip), ShadowToast.getTextOfLatestToast())
        activity.register("", host = Controller.host)
        assertEquals(app.getString(R.string.set_auth_code_tip), ShadowToast.getTextOfLatestToast())
        assertTrue(stored("key_base_url").isNullOrEmpty())
    }
}
