/*
 * Lists one network's details as newline-joined lines. The IP address and link speed are added
 * only for the connected network.
 */
package com.garvolia.wifionu

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import app.wifi.common.base.BaseActivity
import app.wifi.common.databinding.ActivityWifiDetailBinding
import com.useful.featurewifi.bean.WiFiBean
import feature.wifi.core.util.WifiUtils

/** The details of the WiFiBean passed as the extra "wifi". */
class WifiDetailActivity : BaseActivity() {

    private val binding by lazy { ActivityWifiDetailBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        // If the extra is missing or is not a WiFiBean, onCreate returns here with only the back
        // button wired and the details left empty.
        val wifi = intent.getSerializableExtra("wifi") as? WiFiBean ?: return
        setToolbarTitle(wifi.ssid)
        val lines = mutableListOf(
            "信号强度: ${wifi.level} dBm",
            "加密方式: ${if (wifi.isOpen) getString(R.string.open_network) else wifi.capabilities}",
            "频率: ${wifi.frequency} MHz",
            "BSSID: ${wifi.bssid}"
        )
        // State 0 marks the connected network. Its address and speed come from the live connection
        // info, not from the bean.
        if (wifi.state == 0) {
            val info = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
            lines += "IP地址: ${WifiUtils.ipv4(info.ipAddress)}"
            lines += "连接速度: ${info.linkSpeed} Mbps"
        }
        binding.details.text = lines.joinToString("\n")
    }
}
