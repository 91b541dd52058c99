/*
 * Receives the connect reply in the handshake chain that GrpcHelloAction starts. It stores the
 * reply's software URL on the activity. On a zero return code it reports the connect and
 * config-loading steps and hands the whole reply to grpc_sync, whose reply GrpcSyncObserver
 * handles. A nonzero code or a transport error instead reports a failure line and dismisses the
 * loading dialog on the UI thread, which ends the chain.
 */
package com.qualanix.vpn

import com.qualanix.vpn.utils.log

import io.grpc.stub.StreamObserver

import pb.AnpcSouthBoundService

class GrpcConnectObserver(private val activity: MainActivity) :
    StreamObserver<AnpcSouthBoundService.ConnectServiceResp> {
    override fun onNext(connectResp: AnpcSouthBoundService.ConnectServiceResp) {
        log(connectResp)

        // This is stored before the return code is checked, so the URL is set even when the
        // connect fails; DealWithUpdateRunnable reads it later.
        activity.updateUrl = connectResp.softwareUrl

        log("connect grpc onNext")
        val retCode = connectResp.respHdr.retCodeValue
        if (retCode == 0) {
            activity.getTime(activity.getString(R.string.log_connect_success))
            activity.getTime(activity.getString(R.string.log_vpnconf_loading))
            activity.getTime(activity.getString(R.string.log_vpnconf_load_success))
            // The full reply travels on so GrpcSyncObserver can pass it to dealWithUpdate after
            // syncing.
            activity.grpc_sync(connectResp)
        } else {
            // The message is the failure text, the code, then a description with no separator; for
            // 604 it is the labels, ': 604', then the errorcode_604 text. Unlisted codes fill
            // errorcode_other with the number.
            activity.getTime(
                activity.getString(R.string.log_connect_failed) +
                        ", " + activity.getString(R.string.log_error_code) + ": " +
                        connectResp.respHdr.retCodeValue
                +
                        when (retCode) {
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
            // gRPC delivers these callbacks off the main thread, so the dialog is dismissed
            // through runOnUiThread.
            activity.runOnUiThread {
                activity.loadingDialog.dismiss()
            }
        }
    }

    override fun onError(throwable: Throwable) {
        activity.getTime(
            activity.getString(R.string.log_connect_failed)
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
}
