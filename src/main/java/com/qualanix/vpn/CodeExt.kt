/*
 * Maps integer error codes to user-facing messages from string resources through two Int
 * extensions, each resolving text with the given Context. Unlisted codes fall back to one shared
 * message formatted with the number.
 */
package com.qualanix.vpn

import android.content.Context

/**
 * Unlisted codes, including zero and negatives, reach the else branch.
 */
fun Int.getErrorMsg(context: Context): String {
    return when (this) {
        3 -> {
            context.getString(R.string.errorcode_3)
        }
        // Both codes share one message resource.
        4120, 131325 -> {
            context.getString(R.string.errorcode_4120)
        }
        131272 -> {
            context.getString(R.string.errorcode_131272)
        }
        17 -> {
            context.getString(R.string.errorcode_17)
        }
        18 -> {
            context.getString(R.string.errorcode_18)
        }
        10 -> {
            context.getString(R.string.errorcode_10)
        }
        151603 -> {
            context.getString(R.string.errorcode_151603)
        }
        132578 -> {

            context.getString(R.string.errorcode_132578)
        }
        501 -> {
            context.getString(R.string.errorcode_501)
        }
        604 -> {
            context.getString(R.string.errorcode_604)
        }
        151648 -> {
            context.getString(R.string.errorcode_151648)
        }
        else -> {
            // The code is passed as a format argument, so for 999 any placeholder in
            // errorcode_other shows 999.
            context.getString(R.string.errorcode_other, this)
        }
    }

}

/**
 * Only seven HTTP statuses get specific text.
 */
fun Int.getHTTPErrorMsg(context: Context): String {
    return when (this) {
        401 -> {
            context.getString(R.string.errorcode_http_401)
        }
        403 -> {
            context.getString(R.string.errorcode_http_403)
        }
        404 -> {
            context.getString(R.string.errorcode_http_404)
        }
        500 -> {
            context.getString(R.string.errorcode_http_500)
        }
        502 -> {
            context.getString(R.string.errorcode_http_502)
        }
        503 -> {
            context.getString(R.string.errorcode_http_503)
        }
        504 -> {
            context.getString(R.string.errorcode_http_504)
        }
        else -> {
            // Same fallback as getErrorMsg, so an unlisted status like 418 reads like an unknown
            // non-HTTP code.
            context.getString(R.string.errorcode_other, this)
        }
    }
}
