package com.qualanix.vpn

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.strongswan.android.logic.VpnStateService
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.Properties
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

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
    /** Where it writes its settings, certificate and key store. */
    val dir: File get() = File(System.getProperty("controller.settings")).parentFile
    /** The certificate it made, as written beside its settings. */
    val pem: String get() = File(dir, "controller.pem").readText()
}

/**
 * Runs block with the port of a server under the controller's certificate that answers every request
 * with status and no body, as a proxy in front of it may. Returns the errors that reached RxJava's
 * handler, where an observer's crash goes.
 */
fun withBodilessError(status: Int, block: (port: String) -> Unit): List<Throwable> {
    val password = Controller.settings.getProperty("truststore.password").toCharArray()
    val keys = KeyStore.getInstance("PKCS12").apply {
        File(Controller.dir, "controller.p12").inputStream().use { load(it, password) }
    }
    val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
    val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) })
        createContext("/") { it.sendResponseHeaders(status, -1); it.close() }
        start()
    }
    val errors = mutableListOf<Throwable>()
    RxJavaPlugins.setErrorHandler { errors += it }
    try {
        block(server.address.port.toString())
    } finally {
        RxJavaPlugins.reset()
        server.stop(0)
    }
    return errors
}
