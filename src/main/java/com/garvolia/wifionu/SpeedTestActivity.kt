/*
 * Measures download throughput. The address comes from the settings preferences, or the built-in
 * default when none is stored. The download runs on the IO dispatcher inside the activity's
 * lifecycle scope. The main thread then shows either a value and unit or a failure text.
 */
package com.garvolia.wifionu

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.clean.speed.SpeedText
import app.wifi.common.Constants
import app.wifi.common.base.BaseActivity
import app.wifi.common.databinding.ActivitySpeedTestBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/** Downloads from the speed-test address (a setting) and shows the bytes per second. */
class SpeedTestActivity : BaseActivity() {

    private val binding by lazy { ActivitySpeedTestBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        binding.speedValue.text = "测速中…"
        val url = getSharedPreferences(Constants.SETTINGS, MODE_PRIVATE)
            .getString(Constants.KEY_SPEED_TEST_URL, Constants.DEFAULT_SPEED_TEST_URL)!!
        lifecycleScope.launch {
            // Networking on the main thread would throw, so the download runs on IO.
            // lifecycleScope cancels it when the activity is destroyed.
            val bytesPerSecond = withContext(Dispatchers.IO) { download(url) }
            if (bytesPerSecond == null) {
                binding.speedValue.text = "测速失败"
                binding.speedUnit.text = ""
            } else {
                // When SpeedText.fromBytesPerSecond returns null, the fixed "≥1024 GB/S" text is
                // shown instead.
                val speed = SpeedText.fromBytesPerSecond(bytesPerSecond) ?: SpeedText("≥1024", "GB/S")
                binding.speedValue.text = speed.value
                binding.speedUnit.text = speed.unit
            }
        }
    }

    /** Bytes per second over at most MAX_MILLIS of the body, or null when the download fails. */
    private fun download(url: String): Float? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.inputStream.use { input ->
            val buffer = ByteArray(64 * 1024)
            var bytes = 0L
            val start = System.nanoTime()
            // The time is checked before each read, so the loop stops after the first read that
            // ends past 3000 ms, or earlier at end of stream.
            while (System.nanoTime() - start < MAX_MILLIS * 1_000_000) {
                val n = input.read(buffer)
                if (n < 0) break
                bytes += n
            }
            // For example, 30,000,000 bytes in 3 s gives 10,000,000 bytes per second. The
            // one-nanosecond floor keeps an instant end from dividing by zero.
            bytes / ((System.nanoTime() - start).coerceAtLeast(1) / 1e9f)
        }
    } catch (e: Exception) {
        // Any failure becomes null, from a malformed URL to hitting the 5000 ms connect or read
        // timeout.
        null
    }

    companion object {
        const val MAX_MILLIS = 3000L
    }
}
