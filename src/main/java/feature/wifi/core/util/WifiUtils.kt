/*
 * Connects the screens to the platform Wi-Fi and location services. One broadcast receiver, kept
 * in receiver, turns scan, Wi-Fi state, location mode and airplane mode broadcasts into WifiEvent
 * posts on WifiEventBus, so init() must run before those events can arrive. The permission helpers
 * check and request fine location, and the answer comes back to the calling activity under
 * REQUEST_LOCATION. Scan results are folded to one WiFiBean per SSID, and connect() adds a
 * WifiConfiguration and then enables the id it got.
 */
package feature.wifi.core.util

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.garvolia.wifionu.AppApplication
import com.useful.featurewifi.bean.WiFiBean
import feature.wifi.core.WifiEvent
import feature.wifi.core.WifiEventBus

/** The Wi-Fi radio, location and their permission, on the platform's WifiManager and LocationManager. */
object WifiUtils {
    /**
     * Request code of the location request; the activity's onRequestPermissionsResult compares
     * against it to pick out this answer.
     */
    const val REQUEST_LOCATION = 1001
    private var receiver: BroadcastReceiver? = null

    private fun context(): Context = AppApplication.getAppContext()

    /**
     * Looked up on the application context, so the manager never holds an Activity; each call
     * fetches the service again.
     */
    private fun wifiManager() = context().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** Registers the receivers that post "wifi_1", "wifi_2" and "wifi_3" on WifiEventBus. */
    fun init() {
        // Drops any earlier receiver first, so a second init() leaves a single registration and
        // each broadcast posts a single event.
        stopScan()
        val filter = IntentFilter().apply {
            addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(LocationManager.MODE_CHANGED_ACTION)
            addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
        }
        val r = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                WifiEventBus.post(
                    when (intent.action) {
                        // Location mode and airplane mode changes both fall to the else branch and
                        // post the same wifi_3; wifi_2 carries the new state, or
                        // WIFI_STATE_UNKNOWN when the extra is missing.
                        WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> WifiEvent("wifi_1")
                        WifiManager.WIFI_STATE_CHANGED_ACTION -> WifiEvent(
                            "wifi_2",
                            intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                        )
                        else -> WifiEvent("wifi_3")
                    }
                )
            }
        }
        // From API 33 on, registration takes an export flag; older versions only have the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context().registerReceiver(r, filter, Context.RECEIVER_EXPORTED)
        } else {
            context().registerReceiver(r, filter)
        }
        receiver = r
    }

    /** Unregisters what init() registered. */
    fun stopScan() {
        receiver?.let {
            try {
                context().unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                // registered on an application that is gone
            }
        }
        // Cleared even when unregistering threw, so the next init() starts from nothing.
        receiver = null
    }

    fun hasLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** Denied, and the system will not ask again. */
    fun isLocationPermissionDeniedForever(activity: Activity): Boolean =
        !hasLocationPermission(activity) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Runs block when the location permission is held, else requests it. */
    fun checkLocationPermission(activity: Activity, block: () -> Unit) {
        if (hasLocationPermission(activity)) {
            block()
        } else {
            // Asks for fine and coarse together, though hasLocationPermission checks fine alone;
            // the answer arrives later through the activity, so block does not run on this path.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_LOCATION
            )
        }
    }

    fun isLocationServiceEnabled(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    fun isWifiEnabled(): Boolean = wifiManager().isWifiEnabled

    fun setWifiEnabled(enabled: Boolean): Boolean = wifiManager().setWifiEnabled(enabled)

    fun isWifiConnected(): Boolean = getConnectedWifi() != null

    /** The connected network, or null. */
    fun getConnectedWifi(): WiFiBean? {
        val info = wifiManager().connectionInfo ?: return null
        // The platform quotes a text SSID, so a quoted Home becomes Home.
        val ssid = info.ssid?.removeSurrounding("\"")
        // A network id of -1, or the platform's unknown-SSID placeholder, means no association,
        // and null is returned.
        if (info.networkId == -1 || ssid.isNullOrEmpty() || ssid == "<unknown ssid>") return null
        // The security string comes from the strongest scan result with the same SSID and stays
        // null when the last scan missed it; signal and frequency come from the connection itself.
        val scanned = wifiManager().scanResults.orEmpty().filter { it.SSID == ssid }.maxByOrNull { it.level }
        return WiFiBean(ssid, info.bssid, scanned?.capabilities, info.rssi, info.frequency, 0)
    }

    fun startScan(context: Context): Boolean = wifiManager().startScan()

    /** One WiFiBean per non-empty SSID of the last scan (its strongest), the connected one with state 0. */
    fun getScanResults(): List<WiFiBean> {
        val connected = getConnectedWifi()?.ssid
        // groupBy keeps first-seen order and the strongest BSSID wins: NETWORKS lists Cafe at -60
        // and -90, which gives one Cafe at -60 with the BSSID ending in 02.
        return wifiManager().scanResults.orEmpty()
            .filter { !it.SSID.isNullOrEmpty() }
            .groupBy { it.SSID }
            .map { (ssid, results) ->
                val r = results.maxBy { it.level }
                // The last value is 0 only for the SSID that getConnectedWifi reports, and null
                // for every other entry.
                WiFiBean(ssid, r.BSSID, r.capabilities, r.level, r.frequency, if (ssid == connected) 0 else null)
            }
    }

    /** The saved configuration of the network's SSID, or null. */
    fun findSavedConfig(wifi: WiFiBean): WifiConfiguration? =
        wifiManager().configuredNetworks.orEmpty().firstOrNull { it.SSID == "\"${wifi.ssid}\"" }

    fun connectSaved(networkId: Int, wifi: WiFiBean): Boolean = wifiManager().enableNetwork(networkId, true)

    /** Adds a configuration (open, WEP or PSK by the capabilities) and enables it; true when both succeed. */
    fun connect(wifi: WiFiBean, password: String = ""): Boolean {
        val config = WifiConfiguration().apply {
            // Saved configurations hold the SSID in quotes, which is also the form findSavedConfig
            // compares against; the passwords below are quoted as text keys.
            SSID = "\"${wifi.ssid}\""
            when {
                wifi.isOpen -> allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                // WEP is detected by a substring of the capabilities; its key goes in slot 0 with
                // no key management.
                wifi.capabilities.orEmpty().contains("WEP") -> {
                    wepKeys[0] = "\"$password\""
                    wepTxKeyIndex = 0
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                }
                else -> preSharedKey = "\"$password\""
            }
        }
        val id = wifiManager().addNetwork(config)
        // addNetwork returns -1 when it refuses, and the && then skips enableNetwork and returns
        // false, which the main screen shows as its failure toast.
        return id != -1 && wifiManager().enableNetwork(id, true)
    }

    /** The dotted form of an IPv4 address as WifiInfo and DhcpInfo hold it (first byte lowest). */
    fun ipv4(address: Int): String = (0..3).joinToString(".") { (address shr (8 * it) and 0xff).toString() }
}
