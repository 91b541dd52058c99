/*
 * Turns a failed network call's Throwable into display text from the application context. HTTP
 * errors go by status code, then timeouts and unreachable hosts each get their own text, and any
 * other throwable gets one generic text.
 */
package com.qualanix.vpn.network.exception

import com.qualanix.vpn.MyApplication
import com.qualanix.vpn.R
import com.qualanix.vpn.getHTTPErrorMsg
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ExceptionHelper {

    fun handlerException(e: Throwable): String {
        val context = MyApplication.mContext
        // Refused connections and unknown hosts share one text.
        return when (e) {
            is HttpException -> e.code().getHTTPErrorMsg(context)
            is SocketTimeoutException -> context.getString(R.string.net_error_timeout)
            is ConnectException, is UnknownHostException -> context.getString(R.string.net_error_unreachable)
            else -> context.getString(R.string.net_error_other)
        }
    }
}
