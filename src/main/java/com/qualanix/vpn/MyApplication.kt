/*
 * Application class that runs once per process: onCreate sets key_update to true through SpUtils
 * and keeps the application context in the companion for code with no Context of its own. Its
 * companion object loads the native libraries when the class is first initialized, which happens
 * before onCreate. It also holds a PEM certificate string and a list of activities that exit() can
 * finish together.
 */
package com.qualanix.vpn

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build

import com.qualanix.vpn.utils.SpUtils

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        SpUtils.putBoolean(this, "key_update", true)
        // The application context lives as long as the process, so keeping it in a static field
        // does not hold on to any activity.
        mContext= this.applicationContext
    }

    companion object {
        /**
         * The "\n" after each base64 line keeps the PEM line layout intact, so the string can be
         * parsed as a certificate.
         */
        val CER_ceshi="-----BEGIN CERTIFICATE-----\n" +
                "MIIEITCCAwmgAwIBAgIQGHWM5p0UdWEgtVqJnJtL9jANBgkqhkiG9w0BAQsFADCB\n" +
                "gzELMAkGA1UEBhMCQ04xEDAOBgNVBAgTB0ppYW5nc3UxEDAOBgNVBAcTB05hbmpp\n" +
                "bmcxKzApBgNVBAoTIkh1YXN0YXJ0IE5ldHdvcmsgVGVjaG5vbG9neSBDby5MdGQx\n" +
                "IzAhBgNVBAMTGkh1YXN0YXJ0IFNEV0FOIENlcnRpZmljYXRlMCAXDTE5MDYwMTAw\n" +
                "MDAwMFoYDzIxMTkwNjAxMDAwMDAwWjCBgTELMAkGA1UEBhMCQ04xEDAOBgNVBAgT\n" +
                "B0ppYW5nc3UxEDAOBgNVBAcTB05hbmppbmcxKzApBgNVBAoTIkh1YXN0YXJ0IE5l\n" +
                "dHdvcmsgVGVjaG5vbG9neSBDby5MdGQxITAfBgNVBAMTGEh1YXN0YXJ0IFdFQiBD\n" +
                "ZXJ0aWZpY2F0ZTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAKn3Xe4P\n" +
                "xuS8fjUDgaHJf5HF45hPxZz/wDYbf9TdE/kjECrFznALefTI61L85FydU5So9VzJ\n" +
                "tHbwsMxwS223Hbi2rC6x7jkTvleif4pjxoYdVv6+Z3GZ751hAWixCnvchggXMWTs\n" +
                "udsIC8vf8eaw88LHrBFhH0UpkToMH2IK7S3jbXoCcMd/9xaxRzrWAxTetOQBsy9J\n" +
                "fjwZF6voToZG3/DlPmqSbm1HxM+lmZKvOrDpxauQunK+Nki91YfylmBTpvjl3rOw\n" +
                "18E0mHusoUQHtuHLWSpp+Og45yEPwxhwGoNEF4OHo1iifBrJECflS7J/ijbL3WBy\n" +
                "MjLc8Aci39Ok7GMCAwEAAaOBjjCBizAOBgNVHQ8BAf8EBAMCBaAwEwYDVR0lBAww\n" +
                "CgYIKwYBBQUHAwEwDAYDVR0TAQH/BAIwADApBgNVHQ4EIgQgKESTC5KMTmzNguQJ\n" +
                "U0z2LqgiskI3djLjNM3MZHEjFXgwKwYDVR0jBCQwIoAgQbJOd6P3dxwfO5QnxJ/4\n" +
                "FcGSeKKUhTt/Dj5YlDyI9/4wDQYJKoZIhvcNAQELBQADggEBABneuMQ26TnoNKPF\n" +
                "QZJ7xwJ0P4h5aexdbjFb2aXB+vrn9r/LphJLFey4JQeic98WrUb7nz1oeOKuyt6J\n" +
                "pFyvps4eo023xrsLp8uhcxARyupm3TDHxAlaJgQzK1d7e5AdOVnvwpmuXZypYa/+\n" +
                "d4h7UExtotNZFC+Yr8jeFmWcG/RXtCUTXgwvgrkF21bJaTvSqPXOwBi4rETbd2Va\n" +
                "6buskhFTLsBA8OyKUXUWTbFUYXYY9pCxYK73CRSjvj0J5yeF33aJ90pbvLK9SVxr\n" +
                "cItCUq4DDopuzgvJwAxl87jJ/xEWGbhHAQuNgy6shwgQQyiNEGPQ2Z8/VxUzpsGc\n" +
                "uadnjP4=\n" +
                "-----END CERTIFICATE-----"
        val  CER_ceshi1=""
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var mContext: Context

        /**
         * Runs once per process. A failed load throws UnsatisfiedLinkError and stops startup.
         */
        init {
            // Below API 18 the native libraries must be loaded one by one
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                System.loadLibrary("strongswan")
                System.loadLibrary("tpmtss")
                System.loadLibrary("tncif")
                System.loadLibrary("tnccs")
                System.loadLibrary("imcv")
                System.loadLibrary("charon")
                System.loadLibrary("ipsec")
            }
            // Loaded on every API level, after the per-library loads when they apply.
            System.loadLibrary("androidbridge")
        }

        /**
         * Plain ArrayList: duplicates are kept, and removeActivity drops only the first match.
         */
        val activities = ArrayList<Activity>()

        fun addActivity(activity: Activity) {
            activities.add(activity)
        }

        fun removeActivity(activity: Activity) {
            activities.remove(activity)
        }

        fun exit() {
            // Iterating a copy keeps the loop safe if finishing an activity calls removeActivity.
            // Changing the live list mid-loop would throw ConcurrentModificationException.
            val tempList = ArrayList(activities)
            for (activity in tempList) {
                activity.finish()
            }
        }
    }

}
