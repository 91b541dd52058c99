/*
 * Robolectric checks of the helper code: error-code texts, duration splitting, RSA encryption and
 * signing, and preference defaults. They also cover the message and loading dialogs and the
 * channel's host check. Each test gets a fresh application from Robolectric, so preferences start
 * empty. The dialog tests build a bare Activity for a window and idle the main looper so that
 * posted clicks and dismissals run.
 */
package com.qualanix.vpn

import android.app.Activity
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qualanix.vpn.utils.DateUtils
import com.qualanix.vpn.utils.DialogBuilder
import com.qualanix.vpn.utils.LoadingDialog
import com.qualanix.vpn.utils.RsaUtils
import com.qualanix.vpn.utils.SpUtils
import org.junit.Assert.assertArrayEquals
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
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun errorCodesMapToTheirTexts() {
        assertEquals("Error 3", 3.getErrorMsg(app))
        // 131325 shows the 4120 text while 151648 keeps its own number, so getErrorMsg maps some
        // codes to another one.
        assertEquals("Error 4120", 131325.getErrorMsg(app))
        assertEquals("Error 151648", 151648.getErrorMsg(app))
        assertEquals("Error 501", 501.getErrorMsg(app))
        assertEquals("Error -7", (-7).getErrorMsg(app))
        assertEquals("HTTP error 401", 401.getHTTPErrorMsg(app))
        assertEquals("HTTP error 504", 504.getHTTPErrorMsg(app))
        // getHTTPErrorMsg gives the HTTP text for 401 and 504 and the general error text for 501
        // and 3.
        assertEquals("Error 501", 501.getHTTPErrorMsg(app))
        assertEquals("Error 3", 3.getHTTPErrorMsg(app))
    }

    @Test
    fun durationsSplitIntoParts() {
        // 90061000 ms is 86400000 + 3600000 + 60000 + 1000, one of each unit; formatDuring keeps a
        // trailing space.
        val ms = 90061000L
        assertEquals("1 days 1 hours 1 minutes 1 seconds ", DateUtils.formatDuring(ms))
        // The extra 999 ms are dropped, so getSeconds truncates to 5.
        assertEquals(listOf("2", "3", "4", "5"), (2 * 86400000L + 3 * 3600000L + 4 * 60000L + 5999L)
            .let { listOf(DateUtils.getDays(it), DateUtils.getHours(it), DateUtils.getMinutes(it), DateUtils.getSeconds(it)) })
    }

    @Test
    fun rsaRoundTripsAndSignature() {
        val pair = RsaUtils.generateRSAKeyPair(2048)
        val public = RsaUtils.getPublicKey(pair)
        val private = RsaUtils.getPrivateKey(pair)
        val data = "nonce-123".toByteArray()
        // Raw key bytes encrypt with the public key and decrypt with the private key.
        assertArrayEquals(data, RsaUtils.decryptByPrivateKey(RsaUtils.encryptByPublicKey(data, public), private))

        // Base64.DEFAULT wraps lines, so RsaUtils must accept keys containing line breaks.
        val publicB64 = Base64.encodeToString(public, Base64.DEFAULT)
        val privateB64 = Base64.encodeToString(private, Base64.DEFAULT)
        val sealed = Base64.decode(RsaUtils.PublicKeyEncrypt("hello", publicB64), Base64.DEFAULT)
        assertArrayEquals("hello".toByteArray(), RsaUtils.decryptByPrivateKey(sealed, private))

        val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(public))
        // RsaUtils.PrivateKey encrypts with the private key; PKCS#1 v1.5 decryption with the
        // public key must recover the text.
        val opened = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, publicKey) }
            .doFinal(Base64.decode(RsaUtils.PrivateKey("hello", privateB64), Base64.DEFAULT))
        assertArrayEquals("hello".toByteArray(), opened)

        val signature = RsaUtils.RsaSignSha256("nonce-123", privateB64)
        val verifier = Signature.getInstance("SHA256withRSA").apply { initVerify(publicKey) }
        assertTrue(verifier.apply { update("nonce-123".toByteArray()) }.verify(signature))
        // verify resets the verifier to its initVerify state, so it can be reused; the changed
        // nonce must fail.
        assertFalse(verifier.apply { update("nonce-124".toByteArray()) }.verify(signature))
    }

    @Test
    fun spUtilsDefaults() {
        assertEquals("", SpUtils.getString(app, "key_logs"))
        // A null context yields null for strings but the given default for booleans.
        assertNull(SpUtils.getString(null, "key_logs"))
        assertEquals(0, SpUtils.getInt(app, "n"))
        assertEquals(7, SpUtils.getInt(app, "n", 7))
        assertTrue(SpUtils.getBoolean(app, "key_first_install", true))
        assertTrue(SpUtils.getBoolean(null, "key_is_login", true))
        SpUtils.putString(app, "language", "zh")
        SpUtils.putBoolean(app, "key_is_login", true)
        assertTrue(SpUtils.getBoolean(app, "key_is_login", false))
        SpUtils.remove(app, "language")
        assertEquals("", SpUtils.getString(app, "language"))
        // clear removes every key, so key_is_login falls back to the default false.
        SpUtils.clear(app)
        assertFalse(SpUtils.getBoolean(app, "key_is_login", false))
    }

    /**
     * A bare Activity taken through its full lifecycle, giving the dialogs a window to attach to.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun dialogButtonsRunListenerThenDismiss() {
        val clicks = mutableListOf<String>()
        listOf(R.id.sure to "sure", R.id.cancel to "cancel").forEach { (button, name) ->
            var dismissed = false
            val dialog = DialogBuilder(activity()).message("m").sureText("OK").cancelText("No")
                .setSureOnClickListener { clicks += "sure" }.setCancelOnClickListener { clicks += "cancel" }
                .setDisMissListener { dismissed = true }.builder()
            dialog.show()
            assertEquals("OK", dialog.requireViewById<TextView>(R.id.sure).text.toString())
            assertEquals("No", dialog.requireViewById<TextView>(R.id.cancel).text.toString())
            dialog.requireViewById<View>(button).performClick()
            // Runs the work posted to the main looper, so the listener and the dismissal have
            // happened before the asserts.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(name, clicks.last())
            assertFalse(dialog.isShowing)
            assertTrue(dismissed)
        }

        // justMessageDialog hides cancel and its divider, leaving only the sure button.
        val only = DialogBuilder(activity()).message("failed").justMessageDialog().builder()
        only.show()
        assertEquals("failed", only.requireViewById<TextView>(R.id.message).text.toString())
        assertEquals(View.GONE, only.requireViewById<View>(R.id.cancel).visibility)
        assertEquals(View.GONE, only.requireViewById<View>(R.id.line).visibility)
        assertEquals(View.VISIBLE, only.requireViewById<View>(R.id.sure).visibility)
    }

    @Test
    fun loadingDialogShowsMessageAndImage() {
        val activity = activity()
        val loading = LoadingDialog(activity).apply { setMessage("Wait"); setImg(LoadingDialog.LOAD_FAIL) }
        loading.showWithAnim()
        assertTrue(loading.isShowing)
        assertEquals("Wait", loading.pd_.requireViewById<TextView>(R.id.textView1).text.toString())
        // The image must come from the LOAD_FAIL drawable resource.
        assertEquals(LoadingDialog.LOAD_FAIL,
            shadowOf(loading.pd_.requireViewById<ImageView>(R.id.load_content_circle).drawable).createdFromResId)
        loading.dismiss()
        assertFalse(loading.isShowing)

        loading.showWithOnlyMsg()
        assertEquals(View.GONE, loading.pd_.requireViewById<View>(R.id.load_content_circle).visibility)
        activity.finish()
        // Dismissing after the activity has finished must not throw, and it leaves the dialog
        // hidden.
        loading.dismiss()
        assertFalse(loading.isShowing)
    }

    @Test
    fun channelHostCheckTakesOnlyTheCertificatesNames() {
        (SSLSocketFactory.getDefault().createSocket("127.0.0.1", Controller.port.toInt()) as SSLSocket).use {
            // The socket connects by IP address, yet Controller.host passes, so the verifier
            // compares the certificate's names and not the address dialed.
            assertTrue(MChannelHostnameVerifier.verify(Controller.host, it.session))
            assertFalse(MChannelHostnameVerifier.verify("example.com", it.session))
        }
    }
}
