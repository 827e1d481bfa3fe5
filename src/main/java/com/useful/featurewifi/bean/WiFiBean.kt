package com.useful.featurewifi.bean

import android.net.wifi.WifiConfiguration
import java.io.Serializable

/**
 * One scanned or connected network. Its natural order puts the connected one (state 0) first, then
 * the stronger signal.
 */
class WiFiBean(
    val ssid: String,
    val bssid: String?,
    val capabilities: String?,
    /** Signal in dBm. */
    val level: Int,
    /** Frequency in MHz. */
    val frequency: Int,
    /** 0 for the connected network, else null. */
    var state: Int? = null
) : Serializable, Comparable<WiFiBean> {

    /** The saved configuration, attached by MainActivity; not serialised. */
    @Transient
    var config: WifiConfiguration? = null

    val isOpen: Boolean
        get() = capabilities.isNullOrEmpty() || listOf("WEP", "PSK", "EAP", "SAE").none { capabilities.contains(it) }

    override fun compareTo(other: WiFiBean): Int {
        val connected = (if (state == 0) 0 else 1) - (if (other.state == 0) 0 else 1)
        return if (connected != 0) connected else other.level.compareTo(level)
    }
}
