package com.galvebex.baselibrary.utils

import java.net.NetworkInterface

object DeviceUtils {
    /**
     * MAC address of the wlan0 interface as "aa:bb:cc:dd:ee:ff", or "" when it cannot be read.
     */
    fun getMacAddress(): String {
        val wlan = NetworkInterface.getNetworkInterfaces()?.toList()
            ?.firstOrNull { it.name.equals("wlan0", ignoreCase = true) }
        val address = wlan?.hardwareAddress ?: return ""
        return address.joinToString(":") { String.format("%02x", it) }
    }
}
