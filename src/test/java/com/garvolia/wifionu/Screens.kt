package com.garvolia.wifionu

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.Phone

/** The Wi-Fi networks nearby in the tests: SSID, BSSID, capabilities, level, frequency. */
val NETWORKS = listOf(
    listOf("Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", "-50", "2412"),
    listOf("Cafe", "02:00:00:00:00:02", "[ESS]", "-60", "2412"),
    listOf("Office", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", "-75", "2437"),
    listOf("Park", "02:00:00:00:00:04", "[ESS]", "-40", "5180"),
    listOf("Cafe", "02:00:00:00:00:05", "[ESS]", "-90", "2412"),
)

/** The main screen's list rows, as shown, and the row of ssid. */
fun MainActivity.rows(): List<View> = (0 until binding.wifiList.childCount).map { binding.wifiList.getChildAt(it) }

fun MainActivity.row(ssid: String) = rows().first { it.text(R.id.wifi_name) == ssid }

fun launchMain(): MainActivity = Phone.show(Robolectric.buildActivity(MainActivity::class.java))

/** Runs the main looper until done holds, while other threads finish their part. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done() || System.currentTimeMillis() > end) return
        Thread.sleep(10)
    }
}

/** Shows the activity that from started last, as started, and checks its class. */
fun <T : Activity> showStarted(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertNotNull("no activity started", intent)
    assertEquals(type.name, intent.component?.className)
    return Phone.show(Robolectric.buildActivity(type, intent))
}

fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

fun AlertDialog.message(): CharSequence? = findViewById<TextView>(android.R.id.message)?.text

fun AlertDialog.clickPositive() {
    getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
