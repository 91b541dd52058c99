package com.qualanix.vpn.bean

/** The change-password reply carries no value fields. */
class ChangePwdBean
