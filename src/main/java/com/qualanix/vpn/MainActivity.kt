/*
 * The main screen connects the device to its controller over gRPC and then starts the VPN.
 * grpc_hello shows the connecting state and the loading dialog, then runs GrpcHelloAction.
 * grpc_connect signs a nonce, grpc_sync takes the connect reply, and dealWithUpdate either shows
 * the update dialog or calls startVpn. Each step passes this activity to its action or observer.
 * The steps share the channel, needUpdate and syncData, and getTime appends each event to the
 * key_logs preference.
 */
package com.qualanix.vpn

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.google.protobuf.ByteString
import com.qualanix.vpn.activity.AgreementActivity
import com.qualanix.vpn.activity.ChangePwdActivity
import com.qualanix.vpn.activity.ImportAppActivity
import com.qualanix.vpn.activity.LanguageActivity
import com.qualanix.vpn.activity.LogGrpcActivity
import com.qualanix.vpn.base.BaseActivity
import com.qualanix.vpn.bean.VpnListWithPing
import com.qualanix.vpn.utils.LoadingDialog
import com.qualanix.vpn.utils.PingUtils
import com.qualanix.vpn.utils.RsaUtils
import com.qualanix.vpn.utils.SpUtils
import com.qualanix.vpn.utils.singleClick
import com.qualanix.vpn.vpnmanager.VpnServiceHelper

import io.grpc.ManagedChannel
import io.grpc.okhttp.OkHttpChannelBuilder

import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer

import javax.net.ssl.SSLContext

import org.strongswan.android.data.VpnProfile

import pb.AnpcSouthBoundService
import pb.InsSouthBServiceGrpc

class MainActivity : BaseActivity() {

    /**
     * lateinit: any gRPC call made before onCreate assigns it throws.
     */
    lateinit var channel: ManagedChannel
    var updateUrl = ""
    var needUpdate = false
    /**
     * Null until set; startVpn throws NullPointerException if it is reached while this is still
     * null.
     */
    var syncData: AnpcSouthBoundService.SyncConfigDataReply? = null
    private val timer = Timer()

    val loadingDialog by lazy {
        LoadingDialog(this).apply {
            setMessage(getString(R.string.state_connecting))
            setImg(LoadingDialog.LOADING)
            setCancelable(false)
        }
    }

    companion object {
        const val REQUEST_IMPORT_APP = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VpnServiceHelper.getInstance().init(applicationContext)
        VpnServiceHelper.getInstance().initBind(applicationContext)
        // The layout holds VpnStateFragment, so its views exist before grpc_hello writes the state.
        setContentView(R.layout.activity_main)
        clickEvents()
        // Built before grpc_hello, as the connect and sync calls use channel.
        channel = buildChannel()
        grpc_hello()
    }

    private fun clickEvents() {
        findViewById<TextView>(R.id.tv_main_import_app).singleClick {
            startActivityForResult(Intent(this, ImportAppActivity::class.java), REQUEST_IMPORT_APP)
        }
        findViewById<TextView>(R.id.tv_main_log).singleClick {
            startActivity(Intent(this, LogGrpcActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_main_language).singleClick {
            startActivity(Intent(this, LanguageActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_main_change_pwd).singleClick {
            startActivity(Intent(this, ChangePwdActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_main_agreement).singleClick {
            startActivity(Intent(this, AgreementActivity::class.java))
        }
    }

    /**
     * TLS to the controller, trusting only the certificate it sent at registration, or the built-in
     * one when none was stored.
     */
    private fun buildChannel(): ManagedChannel {
        // SpUtils.getString gives an empty string for a missing key, so ifEmpty covers both a
        // missing and a blank stored certificate.
        val pem = SpUtils.getString(this, "key_set_RedirectCert").ifEmpty { MyApplication.CER_ceshi }
        val cert = CertificateFactory.getInstance("X.509")
            .generateCertificate(pem.byteInputStream()) as X509Certificate
        val sslContext = SSLContext.getInstance("TLS")
        // No key managers and the default random source; only the trust managers change.
        sslContext.init(null, arrayOf(SingleCertTrustManager(cert)), null)
        // toInt throws NumberFormatException when the stored port is empty or not a number.
        return OkHttpChannelBuilder.forAddress(
            SpUtils.getString(this, "key_base_url"),
            SpUtils.getString(this, "key_base_port").toInt()
        )
            .sslSocketFactory(sslContext.socketFactory)
            .hostnameVerifier(MChannelHostnameVerifier)
            .build()
    }

    fun getTime(msg: String) {
        // The stamp is 19 characters and is followed by a space, so each message starts at index
        // 20 of its line.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        // Reads the whole log, appends one line and writes it all back; nothing here shortens it.
        SpUtils.putString(this, "key_logs", SpUtils.getString(this, "key_logs") + time + " " + msg + "\n")
    }

    private fun deviceId(): ByteString =
        ByteString.copyFrom(SpUtils.getString(this, "key_set_deviceId").toByteArray())

    fun grpc_hello() {
        // runOnUiThread runs at once on the main thread and posts otherwise, so grpc_hello can be
        // called from any thread.
        runOnUiThread(ConnectingStateRunnable(this))
        runOnUiThread { loadingDialog.showWithAnim() }
        GrpcHelloAction(this)()
    }

    fun grpc_connect(nonce: String) {
        // The nonce is signed with the private key stored under key_set_key; HelpersTest checks
        // RsaSignSha256 against SHA256withRSA verification.
        val req = AnpcSouthBoundService.ConnectServiceReq.newBuilder()
            .setDeviceId(deviceId())
            .setSignature(ByteString.copyFrom(RsaUtils.RsaSignSha256(nonce, SpUtils.getString(this, "key_set_key"))))
            .build()
        // newStub is asynchronous: the reply arrives at GrpcConnectObserver, not here.
        InsSouthBServiceGrpc.newStub(channel).connectReq(req, GrpcConnectObserver(this))
    }

    fun grpc_sync(connectResp: AnpcSouthBoundService.ConnectServiceResp) {
        val req = AnpcSouthBoundService.SyncConfigDataReq.newBuilder().setDeviceId(deviceId()).build()
        InsSouthBServiceGrpc.newStub(channel).syncConfigData(req, GrpcSyncObserver(this, connectResp))
    }

    fun dealWithUpdate(connectResp: AnpcSouthBoundService.ConnectServiceResp) {
        // key_update defaults to true, so a device with nothing stored is offered the update
        // whenever needUpdate is set.
        if (needUpdate && SpUtils.getBoolean(this, "key_update", true)) {
            runOnUiThread(DealWithUpdateRunnable(this))
        } else {
            startVpn()
        }
    }

    /**
     * The gateway with the lowest ping goes into the stored profile, which is then started with the
     * logged-in user.
     */
    private fun startVpn() {
        val gateways = syncData!!.vpnGatewaysList
            .map { VpnListWithPing(it, PingUtils.ping(it).toInt()) }
            .sortedWith(VpnListDelayComparator())
        val helper = VpnServiceHelper.getInstance()
        val profiles = helper.profileList
        // Only the last stored profile is reused; when there is none, a new one is named after the
        // controller host.
        val profile = profiles.lastOrNull() ?: VpnProfile().apply { name = SpUtils.getString(this@MainActivity, "key_base_url") }
        // The sync reply must list at least one gateway; on an empty list gateways[0] throws
        // IndexOutOfBoundsException.
        profile.gateway = gateways[0].gateway
        profile.selectedApps = SpUtils.getString(this, "setimport_apps")
        if (profiles.isEmpty()) helper.insertProfile(profile) else helper.updateProfile(profile)
        helper.connectProfile(
            SpUtils.getString(this, "key_login_username"),
            SpUtils.getString(this, "key_login_pwd")
        )
        // Runs ReportErrorTimerTask once, 3000 ms after the start request.
        timer.schedule(ReportErrorTimerTask(this), 3000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMPORT_APP && resultCode == RESULT_OK) {
            val helper = VpnServiceHelper.getInstance()
            // With no stored profile, the new app list stays only in setimport_apps, and startVpn
            // copies it from there later.
            helper.profileList.lastOrNull()?.let {
                it.selectedApps = SpUtils.getString(this, "setimport_apps")
                helper.updateProfile(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A cancelled Timer drops a pending error report and can't schedule again.
        timer.cancel()
        channel.shutdown()
    }
}
