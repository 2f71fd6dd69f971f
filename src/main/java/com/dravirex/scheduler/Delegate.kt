/*
 * Holds five string settings on a singleton, each property delegating its reads and writes to a
 * Pref built from a name and a starting value.
 */
package com.dravirex.scheduler

import com.galvebex.baselibrary.utils.DeviceUtils
import com.galvebex.baselibrary.utils.Pref

object Delegate {

    private var defaultUserFlag = "YOUR_USER_TOKEN"

    /**
     * Reads the MAC address once, when the object is first initialized.
     */
    private val machineFlagPref = Pref("MachineMacAddressFlag", DeviceUtils.getMacAddress())
    private val xgTokenFlagPref = Pref("xgTokenFlag", "YOUR_XG_TOKEN")
    private val versionFlagPref = Pref("versionFlag", "v1.7.2_DebugVersion")
    private val productFlagPref = Pref("productFlag", "test manu")
    private val userFlagPref = Pref("userFlag", defaultUserFlag)

    var machineFlag: String by machineFlagPref
    var xgTokenFlag: String by xgTokenFlagPref
    var versionFlag: String by versionFlagPref
    var productFlag: String by productFlagPref
    var userFlag: String by userFlagPref

}
