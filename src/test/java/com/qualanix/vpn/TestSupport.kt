package com.qualanix.vpn

import android.content.ComponentName
import android.content.Intent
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

/** The controller stand-in that the build starts for the tests. */
object Controller {
    val settings = Properties().apply { File(System.getProperty("controller.settings")).reader().use { load(it) } }
    val host: String get() = settings.getProperty("host")
    val port: String get() = settings.getProperty("port")
}
