/*
 * Mutable change-password fields, each starting as an empty string.
 */
package com.qualanix.vpn.bean

class ChangePwdRawBean {
    var userName = ""
    var oldPasswd = ""
    var newPasswd = ""
}
