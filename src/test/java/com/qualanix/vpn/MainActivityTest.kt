/*
 * Robolectric tests of the main screen against the server at Controller.host and Controller.port,
 * with the VPN engine's service bound through bindEngine. prepare writes what registration and
 * login would store, with one parameter changed when a step should fail. openMain then creates
 * MainActivity, whose onCreate starts the hello, connect and sync chain. Robolectric records
 * activities that the app starts but doesn't run them, so the tests build them from the captured
 * intents. Checks read the key_logs lines, the loading dialog, the state panel's texts and the
 * stored profile.
 */
package com.qualanix.vpn

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.qualanix.vpn.activity.ImportAppActivity
import com.qualanix.vpn.utils.RsaUtils
import com.qualanix.vpn.utils.SpUtils
import com.qualanix.vpn.vpnmanager.VpnServiceHelper
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.strongswan.android.data.VpnProfile
import org.strongswan.android.logic.VpnStateService
import org.strongswan.android.logic.VpnStateService.State
import org.strongswan.android.ui.VpnProfileControlActivity
import java.io.File
import java.time.Duration

/** A device registered once per controller run, as SetActivity leaves it. */
object Device {
    const val ID = "QX-1010"
    /**
     * Lazy, so the first test that needs the key registers the device and later tests reuse it.
     */
    val key: String by lazy {
        val body = FormBody.Builder().add("sn", "main-test").add("authorization_code", ID).build()
        val url = "https://${Controller.host}:${Controller.port}/rest/vpnc/register"
        OkHttpClient().newCall(Request.Builder().url(url).post(body).build()).execute().use {
            // The key sits under value.key, the shape that BaseResponse and RegisterBean parse.
            JsonParser.parseString(it.body()!!.string()).asJsonObject["value"].asJsonObject["key"].asString
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller built, so close can tear each one down after the test.
     */
    private val opened = mutableListOf<ActivityController<MainActivity>>()
    /**
     * Space-separated package names, the form that selectedApps and setimport_apps hold.
     */
    private val apps = "com.example.mail com.example.docs"
    private lateinit var service: VpnStateService

    /**
     * Destroying runs MainActivity's onDestroy, which cancels its timer and shuts down the
     * channel.
     */
    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    /** What registration and login leave in the preferences. */
    private fun prepare(deviceId: String = Device.ID, key: String = Device.key, pwd: String = "alice123") {
        // Every key here is one MainActivity reads when it builds the channel, signs the nonce or
        // starts the VPN.
        mapOf(
            "key_base_url" to Controller.host, "key_base_port" to Controller.port, "key_set_deviceId" to deviceId,
            "key_set_key" to key, "key_set_RedirectCert" to Controller.pem, "key_login_username" to "alice",
            "key_login_pwd" to pwd, "setimport_apps" to apps
        ).forEach { (k, v) -> SpUtils.putString(app, k, v) }
    }

    /** Opens the main screen with the engine's service bound, as the host has it. */
    private fun openMain(): MainActivity {
        service = bindEngine()
        // setup runs create through resume, so grpc_hello starts during this call.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it }.get()
    }

    private fun logs() = SpUtils.getString(app, "key_logs")

    /** Starts the engine screen that the app asked for, as the host would. */
    private fun runEngineStart() {
        var intent: Intent? = null
        // The engine start arrives as an activity start request, which Robolectric records without
        // running it.
        waitFor("the VPN start") { intent = shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(VpnProfileControlActivity::class.java.name, intent!!.component!!.className)
        Robolectric.buildActivity(VpnProfileControlActivity::class.java, intent).setup()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun connectRunsHelloConnectSyncAndStartsVpn() {
        prepare()
        // Stored false so dealWithUpdate skips the dialog and goes straight to startVpn.
        SpUtils.putBoolean(app, "key_update", false)
        val main = openMain()
        runEngineStart()
        waitFor("CONNECTED") { service.state == State.CONNECTED }
        waitFor("dialog dismissed") { !main.loadingDialog.isShowing }

        val lines = logs().trim().lines()
        assertTrue(lines.all { it.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d .+")) })
        // The log must hold these messages in this order; each line is a 19-character stamp and a
        // space, so substring(20) leaves just the message.
        assertEquals(
            listOf(
                R.string.log_hello_success, R.string.log_connect_success, R.string.log_vpnconf_loading,
                R.string.log_vpnconf_load_success, R.string.log_sync_success, R.string.log_subnet_loading,
                R.string.log_subnet_load_success
            ).map { app.getString(it) },
            lines.map { it.substring(20) }
        )
        // single: startVpn inserted one profile into the empty list.
        val profile = VpnServiceHelper.getInstance().profileList.single()
        assertEquals(Controller.settings.getProperty("gateways"), profile.gateway)
        // The credentials come from the login keys that prepare stored.
        assertEquals("alice" to "alice123", profile.username to profile.password)
        assertEquals(apps, profile.selectedApps)
        // The engine runs the profile that startVpn stored.
        assertEquals(profile.uuid, service.profile.uuid)

        // Leaving the screen stops its connected-time count.
        val seconds = main.findViewById<TextView>(R.id.tv_seconds)!!
        // Removed from opened so close doesn't destroy it a second time.
        opened.removeLast().pause().stop().destroy()
        val shown = seconds.text.toString()
        // Two seconds of main-looper time pass with no change once the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(shown, seconds.text.toString())
    }

    @Test
    fun refusedHelloAndSignatureAreLoggedWithTheirText() {
        // An unknown device id makes the server refuse the hello.
        prepare(deviceId = "QX-UNREGISTERED")
        val hello = openMain()
        val helloLine = app.getString(R.string.log_hello_failed) + ", " + app.getString(R.string.log_error_code) +
                ": 4120" + app.getString(R.string.errorcode_4120)
        waitFor("hello refused") { logs().trim().endsWith(helloLine) && !hello.loadingDialog.isShowing }

        // A fresh 1024-bit key that doesn't match the registered one, so the signed nonce is
        // refused with code 3.
        val otherKey = Base64.encodeToString(RsaUtils.getPrivateKey(RsaUtils.generateRSAKeyPair(1024)), Base64.DEFAULT)
        prepare(key = otherKey)
        val connect = openMain()
        val connectLine = app.getString(R.string.log_connect_failed) + ", " + app.getString(R.string.log_error_code) +
                ": 3" + app.getString(R.string.errorcode_3)
        waitFor("signature refused") { logs().trim().endsWith(connectLine) && !connect.loadingDialog.isShowing }
        // A refused connect never reaches sync.
        assertFalse(logs().contains(app.getString(R.string.log_sync_success)))
    }

    private fun MainActivity.updateDialog(): DialogFragment {
        // The update dialog is looked up by the tag it is shown under.
        waitFor("update dialog") { supportFragmentManager.findFragmentByTag("MainActivity") != null }
        return supportFragmentManager.findFragmentByTag("MainActivity") as DialogFragment
    }

    @Test
    fun updateDownloadsToInstallerOrCancelConnects() {
        // key_update is left unset, so its default of true lets the dialog appear.
        prepare()
        openMain().updateDialog().requireView().findViewById<View>(R.id.btn_update_ok)!!.performClick()
        var installer: Intent? = null
        waitFor("installer") { installer = shadowOf(app).nextStartedActivity; installer != null }
        assertEquals(Intent.ACTION_VIEW, installer!!.action)
        // A content URI, as FileProvider gives, rather than a file path.
        assertEquals("content", installer!!.data!!.scheme)
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        // The saved file must equal the server's update file byte for byte.
        assertTrue(
            File(Controller.settings.getProperty("update.file")).readBytes()
                .contentEquals(File(app.filesDir, "update.apk").readBytes())
        )

        // A second screen runs the chain again to reach the dialog once more.
        val main = openMain()
        main.updateDialog().requireView().findViewById<View>(R.id.btn_update_cancel)!!.performClick()
        // After cancel, key_update reads false, so dealWithUpdate skips the dialog on later runs.
        assertFalse(SpUtils.getBoolean(app, "key_update", true))
        runEngineStart()
        // Cancel closed the dialog, and no other DialogFragment stays.
        assertEquals(0, main.supportFragmentManager.fragments.count { it is DialogFragment })
    }

    @Test
    fun statePanelShowsEachStateAndCountsConnectedTime() {
        // The hello is refused, so nothing connects by itself and the panel starts idle.
        prepare(deviceId = "QX-UNREGISTERED")
        val main = openMain()
        waitFor("hello refused") { !main.loadingDialog.isShowing }
        val seen = mutableMapOf<State, String>()
        // Records the state text and the button text at each state change, keyed by state.
        service.registerListener { seen[service.state] = main.text(R.id.tv_main_vpn_state) + "/" + main.text(R.id.btn_connect) }
        // The literal texts of the unconnected panel.
        assertEquals("\u672a\u8fde\u63a5/\u8fde\u63a5", main.text(R.id.tv_main_vpn_state) + "/" + main.text(R.id.btn_connect))

        // Inserted directly, since no sync ran to store a profile.
        VpnServiceHelper.getInstance().insertProfile(VpnProfile().apply {
            name = "p"; gateway = "localhost"; username = "alice"; password = "alice123"
        })
        main.findViewById<View>(R.id.btn_connect)!!.performClick()
        runEngineStart()
        waitFor("CONNECTED") { service.state == State.CONNECTED }
        assertEquals("\u8fde\u63a5\u4e2d.../\u9000\u51fa", seen[State.CONNECTING])
        assertEquals("\u8fde\u63a5\u6210\u529f/\u9000\u51fa", seen[State.CONNECTED])

        val seconds = main.text(R.id.tv_seconds).toInt()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Three seconds of main-looper time add exactly 3.
        assertEquals(seconds + 3, main.text(R.id.tv_seconds).toInt())

        val id = service.connectionID
        val clicked = SystemClock.uptimeMillis()
        main.findViewById<View>(R.id.btn_connect)!!.performClick()
        // A click while connected reconnects, and connectionID goes up by one.
        waitFor("reconnect") { service.connectionID == id + 1 && service.state == State.CONNECTED }
        // The count starts again at the reconnect and goes up one a second.
        val restarted = main.text(R.id.tv_seconds).toInt()
        // The count restarted at the reconnect; for example, 1500 ms after the click it can show
        // at most 2.
        assertTrue(restarted <= (SystemClock.uptimeMillis() - clicked) / 1000 + 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(restarted + 2, main.text(R.id.tv_seconds).toInt())
        service.disconnect()
        waitFor("DISABLED") { service.state == State.DISABLED }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // After the disconnect the count shows 0 and stays there.
        assertEquals("0", main.text(R.id.tv_seconds))
    }

    @Test
    fun failedStartIsReportedInDialogAndPanel() {
        // An empty password makes the engine's start fail.
        prepare(pwd = "")
        SpUtils.putBoolean(app, "key_update", false)
        val main = openMain()
        runEngineStart()
        waitFor("start failed") { service.errorState != VpnStateService.ErrorState.NO_ERROR }
        // errorText here is a string resource id.
        val error = app.getString(service.errorText)
        waitFor("error report") { logs().trim().endsWith(error) }
        // The dialog that ReportErrorRunnable shows carries the same text that was logged.
        assertEquals(error, ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message)!!.text.toString())
        // The panel and the button show their literal failure texts.
        assertEquals("\u8fde\u63a5\u5931\u8d25", main.text(R.id.tv_main_vpn_state))
        assertEquals("\u91cd\u65b0\u8fde\u63a5", main.text(R.id.btn_connect))

        val id = service.connectionID
        main.findViewById<View>(R.id.btn_connect)!!.performClick()
        // The button then starts a new connection.
        waitFor("reconnect") { service.connectionID == id + 1 }
    }

    @Test
    fun appsPickedOnMainScreenGoIntoStoredProfile() {
        prepare(deviceId = "QX-UNREGISTERED")
        val main = openMain()
        waitFor("hello refused") { !main.loadingDialog.isShowing }
        // Inserted by hand with the old app list, as the hello is refused before startVpn can
        // store a profile.
        VpnServiceHelper.getInstance().insertProfile(VpnProfile().apply { name = "p"; selectedApps = apps })

        main.findViewById<View>(R.id.tv_main_import_app)!!.performClick()
        // startActivityForResult is recorded, not run, so the picker is built from its intent.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(ImportAppActivity::class.java.name, request.intent.component!!.className)
        val picker = Robolectric.buildActivity(ImportAppActivity::class.java, request.intent).setup()
        // The adapter appears once the app list has loaded.
        waitFor("app list") { picker.get().findViewById<RecyclerView>(R.id.rv_apps)!!.adapter != null }
        // Check all, then go back, which finishes the picker; its result is read next.
        picker.get().findViewById<View>(R.id.check_all)!!.performClick()
        picker.get().findViewById<View>(R.id.iv_back)!!.performClick()
        // Android takes the result at finish, before the pause.
        val result = shadowOf(picker.get()).resultCode
        picker.pause()
        // Delivers the result to onActivityResult with REQUEST_IMPORT_APP, which copies
        // setimport_apps into the last profile.
        shadowOf(main).receiveResult(request.intent, result, null)

        // Robolectric lists only this app as launchable, so check_all selects just its package.
        assertEquals(app.packageName, SpUtils.getString(app, "setimport_apps"))
        assertEquals(app.packageName, VpnServiceHelper.getInstance().profileList.last().selectedApps)
    }
}
