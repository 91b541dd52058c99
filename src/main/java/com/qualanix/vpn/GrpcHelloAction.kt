/*
 * Starts the connection handshake by sending a hello request over the activity's gRPC channel. The
 * request carries a fixed software version and device type, an empty router MAC, the stored device
 * ID and the ARM64 arch. The asynchronous reply records whether an update is needed, and on a zero
 * return code its nonce is passed to grpc_connect, whose reply GrpcConnectObserver handles. A
 * nonzero code or a transport error reports a failure line and dismisses the loading dialog on the
 * UI thread. As a () -> Unit, an instance can be called like a function.
 */
package com.qualanix.vpn

import com.google.protobuf.ByteString
import com.qualanix.vpn.utils.log
import com.qualanix.vpn.utils.SpUtils

import io.grpc.stub.StreamObserver

import pb.AnpcSouthBoundService
import pb.CommTypes
import pb.InsSouthBServiceGrpc

class GrpcHelloAction(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        log(SpUtils.getString(activity, "key_set_deviceId"))
        val version = CommTypes.SoftwareVersion.newBuilder()
            .setBuild(9)
            .setMajor(1)
            .setMinor(1)

        val hellomsg = AnpcSouthBoundService.HelloReq.newBuilder()
            .setDevType("ASG VPNC")
            .setMyversion(version.build())
            .setRouterMac(ByteString.copyFromUtf8(""))
            .setDeviceId(ByteString.copyFrom(SpUtils.getString(activity, "key_set_deviceId").toByteArray()))
            .setArch(CommTypes.ArchType.ANDROID_ARM64)

        val req = hellomsg.build()
        // newStub gives the asynchronous stub, so invoke returns at once and the observer below
        // runs later on a gRPC thread.
        InsSouthBServiceGrpc.newStub(activity.channel)
            .hello(req, object : StreamObserver<AnpcSouthBoundService.HelloResp> {
                override fun onNext(helloResp: AnpcSouthBoundService.HelloResp) {
                    log(helloResp.toString())
                    // This is set before the return code is checked, so it is recorded even when
                    // hello fails.
                    activity.needUpdate = helloResp.needUpdate
                    val retCode = helloResp.respHdr.retCodeValue
                    if (retCode == 0) {
                        activity.getTime(activity.getString(R.string.log_hello_success))
                        // The nonce bytes are read as UTF-8 text for grpc_connect.
                        val nonce = helloResp.nonce.toStringUtf8()
                        activity.grpc_connect(nonce)
                    } else {
                        // This uses the same layout as the connect failure: the labels, the
                        // numeric code, then its description with no separator. For example, code
                        // 10 appends the errorcode_10 text right after ': 10'.
                        activity.getTime(
                            activity.getString(R.string.log_hello_failed)
                                    + ", " + activity.getString(R.string.log_error_code)
                                    + ": " + helloResp.respHdr.retCodeValue
                                    + when (retCode) {
                                3 ->
                                    activity.getString(R.string.errorcode_3)

                                10 ->
                                    activity.getString(R.string.errorcode_10)

                                17 ->
                                    activity.getString(R.string.errorcode_17)

                                18 ->
                                    activity.getString(R.string.errorcode_18)

                                501 ->
                                    activity.getString(R.string.errorcode_501)

                                604 ->
                                    activity.getString(R.string.errorcode_604)

                                4120 ->
                                    activity.getString(R.string.errorcode_4120)

                                131272 ->
                                    activity.getString(R.string.errorcode_131272)

                                131325 ->
                                    activity.getString(R.string.errorcode_4120)

                                132578 ->
                                    activity.getString(R.string.errorcode_132578)

                                151603 ->
                                    activity.getString(R.string.errorcode_151603)

                                151648 ->
                                    activity.getString(R.string.errorcode_151648)

                                else ->
                                    activity.getString(R.string.errorcode_other, retCode)
                            }
                        )
                        // The dialog is dismissed on the UI thread because this callback runs on a
                        // gRPC thread.
                        activity.runOnUiThread {
                            activity.loadingDialog.dismiss()
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    activity.getTime(
                        activity.getString(R.string.log_hello_failed)
                                + ", " + activity.getString(R.string.log_error_code)
                                + ": " + throwable.message
                    )
                    activity.runOnUiThread {
                        activity.loadingDialog.dismiss()
                    }
                    throwable.printStackTrace()
                }

                override fun onCompleted() {

                }
            })
    }
}
