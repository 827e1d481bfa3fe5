// The start, and a stand-in for the phone it runs on. Under Robolectric it sets up the device: its
// storage empty at /storage/emulated/0, Wi-Fi on, location and storage permissions granted,
// location on, the networks nearby read from stubs/networks.txt
// (the first one connected), the DHCP gateway at this machine's loopback address, and the
// speed-test setting pointed at stubs/SpeedTestServer. Then, as the phone does, it launches
// MainActivity of the AppApplication that Robolectric created, prints what the main screen shows
// and writes a screenshot to target/main-screen.png.
// Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package stubs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.net.DhcpInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import app.wifi.common.Constants
import com.garvolia.wifionu.MainActivity
import com.garvolia.wifionu.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.net.InetAddress
import java.time.Duration

/** The phone: its Wi-Fi radio, location and permissions, set as a user's phone has them. */
object Phone {
    /** Each line of networks.txt: SSID, BSSID, capabilities, level, frequency. */
    fun networks(file: File = File("stubs/networks.txt")): List<List<String>> =
        file.readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split("\t") }

    /** The phone's shared storage, at its path on a phone (Robolectric's own path holds "-cache"). */
    val storage = File("/storage/emulated/0")

    fun setUp(networks: List<List<String>> = networks(), connected: Int? = 0) {
        val app = RuntimeEnvironment.getApplication()
        storage.deleteRecursively()
        storage.mkdirs()
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        val wifi = shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        wifi.setWifiState(WifiManager.WIFI_STATE_ENABLED)
        wifi.setScanResults(networks.map { (ssid, bssid, caps, level, frequency) ->
            ShadowScanResult.newInstance(ssid, bssid, caps, level.toInt(), frequency.toInt())
        })
        val loopback = InetAddress.getLoopbackAddress().address.foldIndexed(0) { i, sum, b -> sum or ((b.toInt() and 0xff) shl (8 * i)) }
        wifi.setDhcpInfo(DhcpInfo().apply { gateway = loopback; ipAddress = loopback })
        if (connected != null) {
            val (ssid, bssid, _, level, frequency) = networks[connected]
            val info = ShadowWifiInfo.newInstance()
            shadowOf(info).apply {
                setSSID(ssid)
                setBSSID(bssid)
                setRssi(level.toInt())
                setFrequency(frequency.toInt())
                setNetworkId(1)
                setLinkSpeed(72)
                setInetAddress(InetAddress.getLoopbackAddress())
                setSupplicantState(SupplicantState.COMPLETED)
            }
            wifi.setConnectionInfo(info)
        }
    }

    /** Creates and shows the activity as the phone does: its window made visible, the main looper run. */
    fun <T : Activity> show(controller: ActivityController<T>): T {
        controller.setup()
        controller.get().window.decorView.viewRootImpl.dispatchAppVisibility(true)
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /** Runs the clock on frame by frame, each frame drawn as the phone's renderer draws it. */
    fun frames(activity: Activity, millis: Long = 1000) {
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        repeat((millis / 16).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            root.draw(canvas)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = SpeedTestServer.start()
        Phone.setUp()
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SETTINGS, Context.MODE_PRIVATE).edit()
            .putString(Constants.KEY_SPEED_TEST_URL, SpeedTestServer.downloadUrl(server)).commit()
        val activity = Phone.show(Robolectric.buildActivity(MainActivity::class.java))
        val icon = activity.findViewById<ImageView>(R.id.wifi_icon).drawable
        println("Header: ${activity.binding.wifiSsid.text} [icon ${activity.resources.getResourceEntryName(shadowOf(icon).createdFromResId)}]")
        val list = activity.binding.wifiList
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val state = row.findViewById<TextView>(R.id.wifi_state)
            println("Row ${i + 1}: ${row.findViewById<TextView>(R.id.wifi_name).text} | ${row.findViewById<TextView>(R.id.wifi_info).text}" +
                if (state.visibility == android.view.View.VISIBLE) " | ${state.text}" else "")
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/main-screen.png (${root.width}x${root.height})")
        server.stop(0)
    }
}
