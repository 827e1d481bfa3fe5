/*
 * Runs the network check steps in declaration order inside the lifecycle scope. Each step's check
 * runs on the IO dispatcher. Its line is then appended to the result text, and the progress bar is
 * set to the number of steps done, so the four steps end at 4.
 */
package com.garvolia.wifionu

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.clean.switchmap.NetworkCheckStep
import app.wifi.common.base.BaseActivity
import app.wifi.common.databinding.ActivityWifiCheckBinding
import feature.wifi.core.util.WifiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.InetAddress

/** Runs the NetworkCheckStep steps in their order on the connected network, showing each result. */
class WifiCheckActivity : BaseActivity() {

    private val binding by lazy { ActivityWifiCheckBinding.inflate(layoutInflater) }
    private val wifiManager by lazy { applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        lifecycleScope.launch {
            for ((index, step) in NetworkCheckStep.values().withIndex()) {
                val result = withContext(Dispatchers.IO) { check(step) }
                binding.checkResult.append(result + "\n")
                binding.checkProgress.progress = index + 1
            }
        }
    }

    private fun check(step: NetworkCheckStep): String {
        // With no connected network, every step reports "not connected" instead of its own result.
        val wifi = WifiUtils.getConnectedWifi() ?: return "未连接WiFi"
        return when (step) {
            NetworkCheckStep.PROGRESS_SCAN -> "已连接WiFi: ${wifi.ssid}"
            NetworkCheckStep.ROUTER_LOAD_CHECK -> {
                // Counts the scanned networks on exactly the connected network's frequency but
                // with another SSID.
                val sameChannel = WifiUtils.getScanResults().count { it.frequency == wifi.frequency && it.ssid != wifi.ssid }
                "同信道WiFi: $sameChannel 个"
            }
            // calculateSignalLevel with 5 levels gives 0 to 4; adding one shows 1/5 to 5/5.
            NetworkCheckStep.LEVEL_CHECK -> "信号强度: ${WifiManager.calculateSignalLevel(wifi.level, 5) + 1}/5"
            NetworkCheckStep.NETWORK_DELAY -> {
                // When the DHCP info is missing, 0 is used as the gateway address.
                val gateway = InetAddress.getByName(WifiUtils.ipv4(wifiManager.dhcpInfo?.gateway ?: 0))
                // The measured time covers the whole isReachable probe, which is capped by its
                // 2000 ms timeout.
                val start = System.nanoTime()
                if (gateway.isReachable(2000)) {
                    "网络延迟: ${(System.nanoTime() - start) / 1_000_000} ms"
                } else {
                    "网关不可达"
                }
            }
        }
    }
}
