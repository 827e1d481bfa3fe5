package feature.wifi.core

/**
 * One event of WifiEventBus: "wifi_1" scan results ready, "wifi_2" Wi-Fi state changed (data: the
 * WifiManager.WIFI_STATE_* Int), "wifi_3" location or airplane mode changed.
 */
class WifiEvent(val key: String, val data: Any? = null)
