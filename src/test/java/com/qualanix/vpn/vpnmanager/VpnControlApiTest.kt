/*
 * Robolectric tests of the app's VPN layer against the engine's VpnStateService, which is bound
 * before each test. Connecting starts VpnProfileControlActivity rather than the engine itself, so
 * runControl launches that queued screen and waits out the engine before any state is read. The
 * tests cover the helper's profile store and state text, the manager's listener events, and the
 * input validators.
 */
package com.qualanix.vpn.vpnmanager

import android.os.Looper
import android.widget.EditText
import com.qualanix.vpn.bindEngine
import com.qualanix.vpn.waitFor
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
import org.strongswan.android.R
import org.strongswan.android.data.VpnProfile
import org.strongswan.android.logic.VpnStateService
import org.strongswan.android.ui.VpnProfileControlActivity

@RunWith(RobolectricTestRunner::class)
class VpnControlApiTest {
    private val app = RuntimeEnvironment.getApplication()
    private val helper = VpnServiceHelper.getInstance()
    private lateinit var service: VpnStateService

    @Before
    fun bind() {
        service = bindEngine()
        helper.init(app)
        helper.initBind(app)
        // Running the main looper delivers the service-connection callbacks before a test calls
        // the helper.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the control screen that the API started, then waits out the engine's gateway look-up. */
    private fun runControl() {
        // nextStartedActivity takes the intent the last API call queued, so each call that starts
        // the control screen is matched by one runControl.
        Robolectric.buildActivity(VpnProfileControlActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        idle()
        // Polls until the engine leaves CONNECTING, whether it ended connected or disabled.
        waitFor("the engine's start") { service.state != VpnStateService.State.CONNECTING }
    }

    private fun profile(gateway: String) = VpnProfile().apply { name = gateway; this.gateway = gateway }

    @Test
    fun helperStoresProfilesConnectsAndDisconnects() {
        val first = helper.insertProfile(app, profile("127.0.0.1"))
        helper.insertProfile(profile("localhost"))
        assertEquals(listOf("127.0.0.1", "localhost"), helper.profileList.map { it.name })
        assertEquals("127.0.0.1", helper.getProfile(first.uuid).name)
        assertEquals("127.0.0.1", helper.getProfile(first.id).name)

        helper.connectProfile("user", "pw")
        runControl()
        assertEquals("CONNECTED", helper.connectStatue)
        // connectProfile chose the last stored profile, localhost, not the first.
        assertEquals("localhost", service.profile.name)
        // The user name passed to connectProfile is written back into the stored profile.
        assertEquals("user", helper.profileList.last().username)
        assertEquals("", helper.errorText)

        helper.disconnectProfile()
        runControl()
        assertEquals("DISABLED", helper.connectStatue)
        assertTrue(helper.deleteProfile(first.id))
        assertEquals(listOf("localhost"), helper.profileList.map { it.name })

        val connection = helper.mServiceConnection
        helper.free()
        helper.free()
        // Freeing twice unbinds the connection once, so a second free must not unbind again.
        assertEquals(1, shadowOf(app).unboundServiceConnections.count { it === connection })
    }

    @Test
    fun failedStartGivesItsErrorText() {
        val stored = helper.insertProfile(profile("127.0.0.1"))
        // An empty password makes the engine fail authentication, which is read back through
        // errorText.
        helper.connectProfile("user", "")
        runControl()
        assertEquals("DISABLED", helper.connectStatue)
        assertEquals(app.getString(R.string.error_auth_failed), helper.errorText)

        // A bracketed non-address is refused by the resolver without a network look-up.
        stored.gateway = "[no-such-gateway]"
        helper.updateProfile(stored)
        helper.connectProfile("user", "pw")
        runControl()
        assertEquals(app.getString(R.string.error_lookup_failed), helper.errorText)
    }

    @Test
    fun managerTellsItsListenerEveryChange() {
        val heard = mutableListOf<String>()
        val manager = VpnServiceManager.getInstance()
        manager.setOnVpnStateListener(object : VpnServiceManager.VpnStateListener {
            override fun isConnected() { heard += "connected" }
            override fun isConnecting() { heard += "connecting" }
            override fun isDisconnecting() { heard += "disconnecting" }
            override fun isDisabled() { heard += "disabled" }
            override fun isUnkown() { heard += "unknown" }
        })
        manager.initBind(app)
        idle()
        manager.connectVpn()
        // With no stored profile, connectVpn starts no control screen.
        assertNull(shadowOf(app).nextStartedActivity)

        val stored = helper.insertProfile(profile("127.0.0.1"))
        manager.connectVpnEx("user", "pw", null)
        assertEquals(VpnProfileControlActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // A null domain leaves the local identity unset.
        assertNull(helper.getProfile(stored.id).localId)
        manager.connectVpnEx("user", "pw", "corp")
        runControl()
        assertEquals("CONNECTED", manager.vpnState)
        // With a domain, the local identity becomes user@domain.
        assertEquals("user@corp", helper.getProfile(stored.id).localId)
        manager.disconnectVpn()
        idle()
        manager.connectVpn()
        runControl()
        manager.free()
        // After free the state text is UNKOWN, and the listener is told unknown as its last event.
        assertEquals("UNKOWN", manager.vpnState)
        assertEquals(listOf("disabled", "connecting", "connected", "disconnecting", "disabled",
            "connecting", "connected", "unknown"), heard)

        // Freed before the service connects, the binding is still released.
        manager.initBind(app)
        val connection = manager.mServiceConnection
        manager.free()
        assertTrue(connection in shadowOf(app).unboundServiceConnections)
    }

    @Test
    fun validatorsAcceptAndReject() {
        fun field(text: String) = EditText(app).apply { setText(text) }
        // Entries may be separated by spaces or commas and may mix CIDR prefixes, ranges and both
        // address families.
        assertTrue(helper.validateSubnets(field("10.0.0.0/8 192.168.1.1-192.168.1.9, fe80::/64")))
        // A prefix of 33 exceeds the 32 bits of an IPv4 address.
        assertFalse(helper.validateSubnets(field("10.0.0.0/33")))
        // A range whose ends are of different families is refused.
        assertFalse(helper.validateSubnets(field("10.0.0.1-fe80::1")))
        assertTrue(helper.validateAddresses(field("10.0.0.1  ::1")))
        // A host name is refused even beside a valid address.
        assertFalse(helper.validateAddresses(field("10.0.0.1 localhost")))
        assertFalse(helper.validateAddresses(field("300.0.0.1")))
        assertTrue(helper.validateProposal(field("aes256-sha256-prfsha256-modp2048"), true))
        assertTrue(helper.validateProposal(field("aes128gcm16-noesn"), false))
        // With true, the noesn element is refused; with false, an AEAD cipher with noesn passes,
        // as above.
        assertFalse(helper.validateProposal(field("aes256-sha256-noesn"), true))
        assertFalse(helper.validateProposal(field("sha256-modp2048"), false))
        // The upper bound is inclusive: 10 passes for the range 1 to 10, and 11 does not.
        assertTrue(helper.validateInteger("10", 1, 10))
        assertFalse(helper.validateInteger("11", 1, 10))
    }
}
