/*
 * Drives the app's screens under Robolectric as a user would: each screen test sets up the
 * simulated phone with Phone.setUp, launches the main screen, clicks a drawer entry or button and
 * checks the screen that opens. Activities started by a click are taken from the launching
 * activity with showStarted, and screens that work in the background are waited on with idleUntil
 * before their text is read. The speed tests save the speed-test URL, pointing at SpeedTestServer
 * or at a closed port, before the main screen is launched. One test calls SpeedText directly to
 * check its unit choice.
 */
package com.garvolia.wifionu

import android.content.Context
import android.net.wifi.WifiManager
import android.widget.TextView
import app.wifi.common.Constants
import app.clean.speed.SpeedText
import org.junit.Assert.assertEquals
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
import stubs.SpeedTestServer
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * The application Robolectric created; its shared preferences are where the speed-test URL is
     * saved.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun toolbarTitle(activity: android.app.Activity) = activity.window.decorView.text(R.id.toolbar_title)

    @Test
    fun `J6 the detail button shows the network, the connected one with its IP address`() {
        // With connected left at its default of 0, the first network becomes the connected one.
        Phone.setUp(NETWORKS)
        val main = launchMain()

        main.row("Office").findViewById<TextView>(R.id.btn_detail).performClick()
        val office = showStarted(main, WifiDetailActivity::class.java)
        val text = office.findViewById<TextView>(R.id.details).text.toString()
        assertEquals("Office", toolbarTitle(office))
        assertTrue(text, text.contains("-75 dBm") && text.contains("[WPA2-PSK-CCMP][ESS]") && text.contains("2437 MHz"))
        // Office is not the connected network, so its details carry no IP line.
        assertTrue(text, !text.contains("IP"))

        main.binding.navWifiDetail.performClick()
        val home = showStarted(main, WifiDetailActivity::class.java)
        val homeText = home.findViewById<TextView>(R.id.details).text.toString()
        assertEquals("Home", toolbarTitle(home))
        assertTrue(homeText, homeText.contains("IP地址: 127.0.0.1") && homeText.contains("72 Mbps"))
    }

    @Test
    fun `J6 J7 the drawer's detail and check entries need a connection`() {
        // connected = null leaves the phone with no connection info, so both drawer entries must
        // refuse to open.
        Phone.setUp(NETWORKS, connected = null)
        val main = launchMain()

        main.binding.navWifiDetail.performClick()
        assertEquals("未获取到wifi信息，请在首页连接wifi", ShadowToast.getTextOfLatestToast())
        main.binding.navWifiCheck.performClick()
        // Two toasts mean one from the detail entry and one from the check entry; the next
        // assertion shows that neither started a screen.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun `J7 the check shows each step's result on the connected network`() {
        Phone.setUp(NETWORKS)
        val main = launchMain()

        main.binding.navWifiCheck.performClick()
        val check = showStarted(main, WifiCheckActivity::class.java)
        val result = check.findViewById<TextView>(R.id.check_result)
        // The check fills its lines in the background, so the main looper is run until more than
        // four lines exist.
        idleUntil { result.text.lines().size > 4 }

        val lines = result.text.lines()
        assertEquals("已连接WiFi: Home", lines[0])
        assertEquals("同信道WiFi: 1 个", lines[1])
        // The expected value is the platform's 0-based level on a 5-level scale plus one, so an
        // RSSI of -50 is shown as a value from 1 to 5.
        assertEquals("信号强度: ${WifiManager.calculateSignalLevel(-50, 5) + 1}/5", lines[2])
        assertTrue(lines[3], lines[3].matches(Regex("网络延迟: \\d+ ms")))
        assertEquals(4, check.findViewById<android.widget.ProgressBar>(R.id.check_progress).progress)
    }

    private fun speedTest(url: String): SpeedTestActivity {
        // commit() writes synchronously, so the URL is stored before the speed screen starts and
        // reads it.
        app.getSharedPreferences(Constants.SETTINGS, Context.MODE_PRIVATE).edit().putString(Constants.KEY_SPEED_TEST_URL, url).commit()
        Phone.setUp(NETWORKS)
        val main = launchMain()
        main.binding.navSpeedTest.performClick()
        val speed = showStarted(main, SpeedTestActivity::class.java)
        // Waits until the value leaves its in-progress text, which happens on either a result or a
        // failure.
        idleUntil { speed.findViewById<TextView>(R.id.speed_value).text != "测速中…" }
        return speed
    }

    @Test
    fun `J8 the speed test shows the speed of a real download with its unit`() {
        val server = SpeedTestServer.start()
        try {
            val speed = speedTest(SpeedTestServer.downloadUrl(server, 5_000_000))
            assertTrue(speed.findViewById<TextView>(R.id.speed_value).text.matches(Regex("[0-9.]+")))
            assertTrue(speed.findViewById<TextView>(R.id.speed_unit).text in listOf("B/S", "KB/S", "MB/S", "GB/S"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun `J8 a failed download shows the failure text`() {
        // Binding port 0 takes a free port, and use closes the socket, so a connection to that
        // port is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val speed = speedTest("http://localhost:$closedPort/download?bytes=1000")
        assertEquals("测速失败", speed.findViewById<TextView>(R.id.speed_value).text.toString())
    }

    @Test
    fun `SpeedText picks the unit by powers of 1024 and gives null from 1024 GB per second`() {
        fun shown(bytesPerSecond: Float) = SpeedText.fromBytesPerSecond(bytesPerSecond)?.let { it.value + " " + it.unit }
        // Zero is shown in KB/S, not in B/S.
        assertEquals("0 KB/S", shown(0f))
        assertEquals("1023 B/S", shown(1023f))
        assertEquals("1 KB/S", shown(1024f))
        // 2,621,440 is 2.5 × 1024 × 1024, so it is shown as 2.5 MB/S.
        assertEquals("2.5 MB/S", shown(2_621_440f))
        assertEquals("1.5 GB/S", shown(1.5f * 1024 * 1024 * 1024))
        // 1024⁴ bytes per second is 1024 GB per second, which is the first value that gets no
        // text.
        assertNull(shown(1024f * 1024 * 1024 * 1024))
    }

    @Test
    fun `J9 settings opens the privacy terms and the user agreement`() {
        Phone.setUp(NETWORKS)
        val main = launchMain()
        main.binding.navSetting.performClick()
        val setting = showStarted(main, SettingActivity::class.java)

        // Each triple holds the button to click, the page title that should appear and the URL the
        // WebView should load.
        for ((button, title, url) in listOf(
            Triple(R.id.privacy_button, "隐私条款", Constants.url_privacy_zh),
            Triple(R.id.user_agreement_button, "用户服务协议", Constants.url_user_agreement_zh)
        )) {
            setting.findViewById<TextView>(button).performClick()
            val page = showStarted(setting, WebviewActivity::class.java)
            assertEquals(title, toolbarTitle(page))
            assertEquals(url, shadowOf(page.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
            // Going back must finish the page, so the next loop pass starts from the settings
            // screen again.
            page.findViewById<TextView>(R.id.back_button).performClick()
            assertTrue(page.isFinishing)
        }
        setting.findViewById<TextView>(R.id.back_button).performClick()
        assertTrue(setting.isFinishing)
    }
}
