/*
 * Robolectric tests of the main screen on the stubbed phone with the NETWORKS scan. They cover the
 * order of the list and its header, the connect flows behind a tapped row, and the Wi-Fi-off and
 * location layouts driven by real broadcasts through WifiUtils' receiver. They also check the
 * permission and settings dialogs and the drawer. Toasts and dialogs are read from Robolectric's
 * shadows, and the main looper is idled wherever work is posted.
 */
package com.garvolia.wifionu

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.core.view.GravityCompat
import com.useful.featurewifi.bean.WiFiBean
import feature.wifi.core.util.WifiUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.Phone

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * The shadow drawable remembers its resource id, so the icon can be compared with a mipmap.
     */
    private fun MainActivity.iconId() = shadowOf(binding.wifiIcon.drawable).createdFromResId

    @Test
    fun `J1 the scan lists the connected and saved networks first, each group strongest first`() {
        Phone.setUp(NETWORKS)
        // Office is saved, so it ranks second though it is weaker (-75) than Park (-40): Home, the
        // connected one, comes first, then the saved ones, then Park and Cafe by signal strength.
        wifiManager.addNetwork(WifiConfiguration().apply { SSID = "\"Office\"" })
        val main = launchMain()

        assertEquals(listOf("Home", "Office", "Park", "Cafe"), main.rows().map { it.text(R.id.wifi_name) })
        // -60 is the stronger of Cafe's two scan results.
        assertEquals("开放 · -60 dBm", main.row("Cafe").text(R.id.wifi_info))
        assertEquals(View.VISIBLE, main.row("Home").findViewById<View>(R.id.wifi_state).visibility)
        assertEquals(View.GONE, main.row("Park").findViewById<View>(R.id.wifi_state).visibility)
        assertEquals("Home", main.binding.wifiSsid.text.toString())
        assertEquals(R.mipmap.wifi_only_green, main.iconId())
    }

    @Test
    fun `J1 without a connection the header shows the scanning text and the grey icon`() {
        // With nothing connected, all four SSIDs are still listed.
        Phone.setUp(NETWORKS, connected = null)
        val main = launchMain()

        assertEquals(4, main.rows().size)
        assertEquals("附近WiFI扫描中...", main.binding.wifiSsid.text.toString())
        assertEquals(R.mipmap.wifi_only, main.iconId())
    }

    @Test
    fun `J1 a screen destroyed by rotation leaves no 20 s rescan behind`() {
        Phone.setUp(NETWORKS)
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val old = Phone.show(controller)
        // Message 1 on the screen's handler is the pending 20 s rescan.
        assertTrue(old.handler.hasMessages(1))

        controller.recreate()

        // Recreating must take the old screen's rescan away and leave the new screen with its own.
        assertFalse(old.handler.hasMessages(1))
        assertTrue(controller.get().handler.hasMessages(1))
    }

    @Test
    fun `J2 an open network connects after the switch dialog`() {
        Phone.setUp(NETWORKS)
        val main = launchMain()

        main.row("Park").performClick()
        val dialog = latestDialog()!!
        // A tap on an open network asks first, and only the positive button connects.
        assertEquals(main.getString(R.string.str_switch_wifi_tip), dialog.message().toString())
        dialog.clickPositive()

        val config = wifiManager.configuredNetworks.single { it.SSID == "\"Park\"" }
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE))
        // lastEnabledNetwork.first is the id that was enabled, the same one the new configuration
        // received.
        assertEquals(config.networkId, shadowOf(wifiManager).lastEnabledNetwork.first)
        assertEquals(main.getString(R.string.str_connecting), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `J2 a secured network connects with the password typed in PasswordDialog`() {
        Phone.setUp(NETWORKS)
        val main = launchMain()

        main.row("Office").performClick()
        val dialog = latestDialog()!!
        dialog.findViewById<EditText>(R.id.password_input)!!.setText("secret123")
        dialog.clickPositive()

        val config = wifiManager.configuredNetworks.single { it.SSID == "\"Office\"" }
        // The typed password is stored quoted, as WifiUtils.connect writes a PSK.
        assertEquals("\"secret123\"", config.preSharedKey)
        assertEquals(main.getString(R.string.str_connecting), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `J2 a refused configuration shows the failure toast`() {
        Phone.setUp(NETWORKS)
        val main = launchMain()
        // addNetwork now returns -1, so connect gives false without enabling anything.
        shadowOf(wifiManager).setAddNetworkFailure()

        main.row("Office").performClick()
        latestDialog()!!.clickPositive()

        assertEquals(main.getString(R.string.str_connect_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `J2 the connected open network's row opens its details`() {
        // connected = 1 picks Cafe, the second entry in NETWORKS, as the assertion below expects.
        Phone.setUp(NETWORKS, connected = 1)
        val main = launchMain()

        main.row("Cafe").performClick()

        val detail = showStarted(main, WifiDetailActivity::class.java)
        assertEquals("Cafe", (detail.intent.getSerializableExtra("wifi") as WiFiBean).ssid)
    }

    @Test
    fun `J2 in airplane mode a tap only shows its toast`() {
        Phone.setUp(NETWORKS)
        val main = launchMain()
        // Airplane mode is switched on after launch, so the tap has to read the current setting.
        Settings.Global.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)

        main.row("Office").performClick()

        assertEquals(main.getString(R.string.str_close_airplane_mode), ShadowToast.getTextOfLatestToast())
        assertNull(latestDialog())
        assertTrue(wifiManager.configuredNetworks.isEmpty())
    }

    @Test
    fun `J3 the enable button turns Wi-Fi on and hides the Wi-Fi-off layout, and a second tap within 10 s is refused`() {
        Phone.setUp(NETWORKS)
        shadowOf(wifiManager).setWifiState(WifiManager.WIFI_STATE_DISABLED)
        val main = launchMain()
        assertEquals(View.VISIBLE, main.binding.statueWifiNotEnable.visibility)

        main.binding.btnEnableWifi.performClick()
        // Enabling finishes off the main thread, so the looper is idled until the layout hides.
        idleUntil { main.binding.statueWifiNotEnable.visibility == View.GONE }
        assertTrue(wifiManager.isWifiEnabled)
        assertEquals(View.GONE, main.binding.statueWifiNotEnable.visibility)
        assertNull(latestDialog())

        main.binding.btnEnableWifi.performClick()
        // A second tap within 10 s shows only the refusal toast.
        assertEquals("操作频繁，请10s后再稍后再试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `J3 when Wi-Fi can't be turned on a dialog leads to the app's settings`() {
        Phone.setUp(NETWORKS)
        shadowOf(wifiManager).setWifiState(WifiManager.WIFI_STATE_DISABLED)
        // setWifiEnabled now fails, which leads to the settings dialog instead.
        shadowOf(wifiManager).setWifiModifiable(false)
        val main = launchMain()

        main.binding.btnEnableWifi.performClick()
        idleUntil { latestDialog() != null }
        val dialog = latestDialog()!!
        assertEquals("开启WiFi失败，请检查WiFi启动权限", dialog.message().toString())
        dialog.clickPositive()

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun `J4 without location permission its layout shows, and wifi_2 shows and hides the Wi-Fi-off layout`() {
        Phone.setUp(NETWORKS)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = launchMain()
        assertEquals(View.VISIBLE, main.binding.statueNoLocationPermissionLayout.visibility)
        // Without the permission, no scan is listed.
        assertEquals(0, main.rows().size)

        // A real broadcast goes through WifiUtils' receiver as wifi_2 with the state; idling
        // delivers it to the screen.
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, main.binding.statueWifiNotEnable.visibility)

        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, main.binding.statueWifiNotEnable.visibility)
    }

    @Test
    fun `J4 a granted permission result scans, and wifi_3 refreshes the layouts`() {
        Phone.setUp(NETWORKS)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = launchMain()

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // No real prompt exists here, so the grant is set on the shadow and the result is
        // delivered directly.
        main.onRequestPermissionsResult(WifiUtils.REQUEST_LOCATION, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, main.rows().size)
        assertEquals(View.GONE, main.binding.statueNoLocationPermissionLayout.visibility)

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A location mode broadcast becomes wifi_3, and the screen checks the permission again.
        app.sendBroadcast(Intent(LocationManager.MODE_CHANGED_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, main.binding.statueNoLocationPermissionLayout.visibility)
    }

    @Test
    fun `J4 a permission denied for good leads to the app's settings`() {
        Phone.setUp(NETWORKS)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = launchMain()

        // A denied answer, with fine location still missing, brings up the dialog that leads to
        // settings.
        main.onRequestPermissionsResult(WifiUtils.REQUEST_LOCATION, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = latestDialog()!!
        assertEquals(main.getString(R.string.str_location_permission_tip), dialog.message().toString())
        dialog.clickPositive()

        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The same package URI that PermissionPageUtils.openSettings builds.
        assertEquals("package:" + main.packageName, settings.dataString)
    }

    @Test
    fun `J5 the menu opens the drawer with its entries and the close button closes it`() {
        Phone.setUp(NETWORKS)
        val main = launchMain()
        assertFalse(main.binding.drawerLayout.isDrawerOpen(GravityCompat.START))

        main.binding.btnMenu.performClick()
        // Runs the frames of the drawer animation so isDrawerOpen settles.
        Phone.frames(main)
        assertTrue(main.binding.drawerLayout.isDrawerOpen(GravityCompat.START))
        assertTrue(main.binding.navWifiCheck.isShown && main.binding.navSpeedTest.isShown && main.binding.navSetting.isShown)

        main.binding.btnCloseDrawer.performClick()
        Phone.frames(main)
        assertFalse(main.binding.drawerLayout.isDrawerOpen(GravityCompat.START))
    }
}
