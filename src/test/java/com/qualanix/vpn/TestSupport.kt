package com.qualanix.vpn

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.strongswan.android.logic.VpnStateService
import java.io.File
import java.util.Properties

/** Creates the engine's service and registers its binder, as the host does for bindService. */
fun bindEngine(): VpnStateService {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.setupService(VpnStateService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        Intent(app, VpnStateService::class.java),
        ComponentName(app, VpnStateService::class.java),
        service.onBind(null)
    )
    return service
}

/** Runs the main looper until done holds, for work that ends on other threads; fails after 20 s. */
fun waitFor(what: String = "the condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        assertTrue("waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The controller stand-in that the build starts for the tests; its settings file appears once it is up. */
object Controller {
    val settings = Properties().apply {
        val file = File(System.getProperty("controller.settings"))
        val deadline = System.currentTimeMillis() + 60_000
        while (!file.exists() && System.currentTimeMillis() < deadline) Thread.sleep(200)
        file.reader().use { load(it) }
    }
    val host: String get() = settings.getProperty("host")
    val port: String get() = settings.getProperty("port")
    /** The certificate it made, as written beside its settings. */
    val pem: String get() = File(File(System.getProperty("controller.settings")).parentFile, "controller.pem").readText()
}
