/*
 * Shows nearby Wi-Fi networks and the current connection state, and connects to the network picked
 * from the list. 扫描附近wifi asks WifiUtils to scan, is throttled to once per 10 s, and re-posts
 * handler message 1 so a further scan follows 20 s after each successful start. Results arrive as
 * "wifi_1" events from WifiEventBus; these call 刷新扫描结果, which rebuilds the adapter with saved or
 * connected networks first. The status layouts follow location permission and Wi-Fi state, and
 * refreshOnResume triggers a rescan when the user returns from a settings page. Storage requests
 * use abs(tag.hashCode()) as the request code, so the permission result can reopen the matching
 * cleaning mode.
 */
package com.garvolia.wifionu

import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.connect.ui.dialog.password.PasswordDialog
import app.wifi.home.WifiListAdapter
import app.wifi.common.base.BaseActivity
import app.wifi.home.databinding.ActivityMainBinding
import com.useful.featurewifi.bean.WiFiBean
import feature.wifi.core.WifiEvent
import feature.wifi.core.WifiEventBus
import feature.wifi.core.util.AirplaneModeUtils
import feature.wifi.core.util.PermissionPageUtils
import feature.wifi.core.util.WifiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * The activity is itself the item-click callback, through the (WiFiBean) -> Unit supertype, and
 * the observer of WifiEventBus events.
 */
class MainActivity : BaseActivity(), Observer<WifiEvent>, (WiFiBean) -> Unit {

    val binding by lazy {
        ActivityMainBinding.inflate(layoutInflater)
    }
    /**
     * Opens the detail screen with the chosen bean under the "wifi" extra key; used by list detail
     * clicks, the drawer detail entry and taps on the already-connected network.
     */
    val onWifiClick: (WiFiBean) -> Unit = { wifi ->
        val intent = Intent(this, WifiDetailActivity::class.java)
        intent.putExtra("wifi", wifi)
        startActivity(intent)
    }

    /**
     * Tapping a row goes to invoke, which connects; tapping its detail control goes to
     * onWifiClick.
     */
    private val adapter by lazy {
        WifiListAdapter().apply {
            setOnItemClick(this@MainActivity)
            setOnDetailClick(this@MainActivity.onWifiClick)
        }
    }
    /**
     * Time of the last list rebuild, used by 刷新扫描结果 for its 5 s throttle.
     */
    private var lastScanTime = 0L

    // 记录上次定位服务检查时间
    var lastLocationCheckTime = 0L
    /**
     * Set whenever the user is sent to a settings page; onResume consumes it once and runs a
     * rescan that skips the throttle.
     */
    var refreshOnResume = false
    /**
     * Time of the last enable-Wi-Fi tap, used for its 10 s throttle.
     */
    var lastClickTime = 0L
    /**
     * Message 1 rescans, message 4 stops the spinner at once, and any other message (2 is the one
     * sent) stops it after a further 1 s delay; returning false leaves the message unconsumed.
     */
    var handler = Handler(Looper.getMainLooper()) {
        // Delayed messages can still arrive while the activity is finishing, so they are ignored
        // then.
        if (isFinishing) return@Handler false
        try {
            when (it.what) {
                1 -> {
                    扫描附近wifi()
                }

                4 -> binding.refreshIcon.clearAnimation()
                else -> 清除旋转动画()
            }
        } catch (e: Exception) {

        }
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
        // 注册EventBus
        WifiEventBus.observe(this, this)
    }

    /**
     * Scanning is stopped, and the pending rescan and spinner messages removed, before the
     * activity is torn down.
     */
    override fun onDestroy() {
        // 停止wifi扫描
        WifiUtils.stopScan()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            // Any permission result, storage included, starts a scan if location access is now
            // held.
            if (WifiUtils.hasLocationPermission(this)) {
                扫描附近wifi()
            } else {
                if (grantResults.isNotEmpty()) {
                    for (item in grantResults) {
                        if (item == PackageManager.PERMISSION_DENIED) {
                            // A denial the system will no longer prompt for leads to a dialog that
                            // sends the user to the app settings page.
                            if (WifiUtils.isLocationPermissionDeniedForever(this)) {
                                AlertDialog.Builder(this)
                                    .setMessage(R.string.str_location_permission_tip)
                                    .setNegativeButton(getString(R.string.str_cancel), null)
                                    .setPositiveButton(R.string.str_open) { _, _ ->
                                        PermissionPageUtils.openSettings(this)
                                        // Lets onResume rescan and refresh the status layouts when
                                        // the user comes back from settings.
                                        refreshOnResume = true
                                        Toast.makeText(
                                            this,
                                            getString(R.string.str_open_gps_and_location),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                    .show()
                            }
                            // Only the first denied entry is looked at, so at most one dialog
                            // appears per result.
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        // The status layouts are refreshed for every result, whether it was granted or denied.
        updateStatusLayouts()
        // Storage requests come from checkStoragePermissionThen, whose callback does not run when
        // a prompt is needed; the cleaning screen is opened here instead once access is granted.
        if (hasStoragePermission()) {
            when (requestCode) {
                // The request code is matched against the same abs(tag.hashCode()) value used when
                // asking, so tag "clean1" opens mode 1, "clean2" mode 2 and "clean3" mode 3.
                abs("clean1".hashCode()) -> FeatureCleanLottieActivity.start2(this, 1)

                abs("clean2".hashCode()) -> FeatureCleanLottieActivity.start2(this, 2)

                abs("clean3".hashCode()) -> FeatureCleanLottieActivity.start2(this, 3)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first so that one trip to settings produces exactly one refresh.
        if (refreshOnResume) {
            refreshOnResume = false
            // userClick = true skips the spinner and its stop message; ignoreInterval = true
            // bypasses the 10 s scan throttle.
            扫描附近wifi(true, true)
            updateStatusLayouts()
        }
    }

    fun requestPermissionsOrRun(
        permissions: Array<String>,
        req: Int,
        runnable: (() -> Unit)?
    ) {
        // Before API 23 permissions are granted at install time, so the action runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first permission in the array is checked, so the array must not be empty.
            if (ContextCompat.checkSelfPermission(
                    this,
                    permissions[0]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, permissions, req)
            } else {
                // When a request is sent instead, the runnable is not called; the caller must
                // react in onRequestPermissionsResult.
                runnable?.invoke()
            }
        } else {
            runnable?.invoke()
        }
    }

    /**
     * Reports only the state of permissions[0], and returns true below API 23.
     */
    fun hasPermissions(permissions: Array<String>): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(
                this,
                permissions[0]
            ) == PackageManager.PERMISSION_GRANTED
        }
        return true
    }

    /**
     * 有存储权限时直接执行，否则先说明再申请权限
     */
    fun checkStoragePermissionThen(message: Int, tag: String, f: () -> Unit) {
        if (hasPermissions(arrayOf("android.permission.READ_EXTERNAL_STORAGE"))) {
            f()
        } else {
            AlertDialog.Builder(this)
                .setMessage(getString(message))
                .setPositiveButton("确定") { _, _ ->
                    recordStorageRequestTime(System.currentTimeMillis())
                    // The code abs(tag.hashCode()) is what lets onRequestPermissionsResult tell
                    // which screen to open after the user answers.
                    requestPermissionsOrRun(
                        arrayOf(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ),
                        abs(tag.hashCode())
                    ) {
                        f()
                    }
                }
                .setNegativeButton("取消") { _, _ -> }
                .show()
        }
    }

    fun hasStoragePermission(): Boolean {
        return hasPermissions(arrayOf("android.permission.READ_EXTERNAL_STORAGE"))
    }

    private fun initView() {
        // Runs before the other WifiUtils calls made while the view is set up.
        WifiUtils.init()
        // 绑定搜素动画
        binding.refreshIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_animation))
        // These three entries are hidden; their listeners below still pass the tags "clean3",
        // "clean2" and "clean1", which map to cleaning modes 3, 2 and 1.
        binding.navClean.visibility = View.GONE
        binding.navBoot.visibility = View.GONE
        binding.navCpu.visibility = View.GONE
        binding.navSetting.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
        binding.navWifiCheck.setOnClickListener {
            // Both drawer entries need a connected network; otherwise a toast asks the user to
            // connect first.
            if (WifiUtils.getConnectedWifi() != null) {
                startActivity(Intent(this, WifiCheckActivity::class.java))
            } else {
                Toast.makeText(
                    this,
                    "未获取到wifi信息，请在首页连接wifi", Toast.LENGTH_SHORT
                ).show()
            }
        }
        binding.navWifiDetail.setOnClickListener {
            if (WifiUtils.getConnectedWifi() != null) {
                onWifiClick(WifiUtils.getConnectedWifi()!!)
            } else {
                Toast.makeText(
                    this,
                    "未获取到wifi信息，请在首页连接wifi", Toast.LENGTH_SHORT
                ).show()
            }
        }
        binding.navClean.setOnClickListener {
            checkStoragePermissionThen(R.string.str_permission_desc, "clean3") {
                FeatureCleanLottieActivity.start2(this, 3)
            }

        }
        binding.navCpu.setOnClickListener {
            checkStoragePermissionThen(R.string.str_permission_desc, "clean2") {
                FeatureCleanLottieActivity.start2(this, 2)
            }
        }
        binding.navBoot.setOnClickListener {
            checkStoragePermissionThen(R.string.str_permission_desc, "clean1") {
                FeatureCleanLottieActivity.start2(this, 1)
            }
        }
        binding.navSpeedTest.setOnClickListener {
            startActivity(Intent(this, SpeedTestActivity::class.java))
        }
        binding.wifiList.apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = this@MainActivity.adapter
            isNestedScrollingEnabled = true
        }
        binding.btnCloseDrawer.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        binding.btnMenu.setOnClickListener {
            binding.drawerLayout.openDrawer(GravityCompat.START)
        }
        binding.btnScan.setOnClickListener {
            扫描附近wifi()
        }
        binding.btnEnableWifi.setOnClickListener {
            // A second tap within 10 s only shows a toast; for example, a tap at 4 s after the
            // previous one is rejected.
            if (abs(System.currentTimeMillis() - lastClickTime) < 10000) {
                Toast.makeText(this, "操作频繁，请10s后再稍后再试", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            // The enable call runs on the IO dispatcher; its Boolean result decides on the main
            // thread whether the failure dialog appears.
            lifecycleScope.launch {
                val wiFiEnable = withContext(Dispatchers.IO) {
                    WifiUtils.setWifiEnabled(true)
                }
                withContext(Dispatchers.Main) {
                    if (!wiFiEnable) {
                        AlertDialog.Builder(this@MainActivity)
                            .setMessage("开启WiFi失败，请检查WiFi启动权限")
                            .setNegativeButton(getString(R.string.str_cancel), null)
                            .setPositiveButton(R.string.str_open) { _, _ ->
                                PermissionPageUtils.openSettings(this@MainActivity)
                                Toast.makeText(
                                    this@MainActivity,
                                    getString(R.string.str_open_wifi_permission),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                                // When the user returns from settings, onResume rescans and
                                // refreshes the status views.
                                refreshOnResume = true
                            }
                            .show()
                    }
                }
            }
        }
        binding.refreshIcon.setOnClickListener { 扫描附近wifi() }
        // The first scan is started only when Wi-Fi is on and location access is held; otherwise
        // the status layouts explain what is missing.
        if (WifiUtils.isWifiEnabled() && WifiUtils.hasLocationPermission(this)) {
            扫描附近wifi()
        }
        updateStatusLayouts()
    }

    fun updateStatusLayouts() {
        try {
            // Without location access only the no-permission layout is shown; the Wi-Fi-off layout
            // is left as it was.
            if (WifiUtils.hasLocationPermission(this)) {
                binding.statueNoLocationPermissionLayout?.visibility = View.GONE
                if (WifiUtils.isWifiEnabled()) {
                    updateWifiEnabledState(true)
                    WifiUtils.isWifiConnected()
                } else {
                    updateWifiEnabledState(false)
                }
            } else {
                binding.statueNoLocationPermissionLayout.visibility = View.VISIBLE
            }
        } catch (e: Exception) {

        }
    }

    fun updateWifiEnabledState(enabled: Boolean) {
        binding.statueWifiNotEnable.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    /**
     * Nothing happens in airplane mode; otherwise the work is handed as a block to
     * WifiUtils.checkLocationPermission.
     */
    fun 扫描附近wifi(userClick: Boolean = false, ignoreInterval: Boolean = false) {
        if (!AirplaneModeUtils.isAirplaneModeOn()) {
            WifiUtils.checkLocationPermission(this) {
                // The 10 s throttle uses lastLocationCheckTime; for example, calls at 0 s, 6 s and
                // 12 s scan only at 0 s and 12 s, unless ignoreInterval is set.
                if (ignoreInterval || abs(lastLocationCheckTime - System.currentTimeMillis()) >= 10000) {
                    if (!WifiUtils.startScan(this)) {
                        // The location-settings dialog appears only when the scan failed and
                        // location services are off; a failed scan with location services on shows
                        // nothing and schedules no rescan.
                        if (!WifiUtils.isLocationServiceEnabled(this)) {
                            AlertDialog.Builder(this)
                                .setMessage("您未开启定位服务，请手动开启定位功能才能扫描附近WiFI")
                                .setPositiveButton("确定") { _, _ ->
                                    try {
                                        startActivity(
                                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                        )
                                        // Opening the location settings may throw on devices
                                        // without that screen, which leads to the toast below, and
                                        // in that case the flag is not set.
                                        refreshOnResume = true
                                    } catch (e: Exception) {
                                        Toast.makeText(
                                            this,
                                            "您的手机暂不支持",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                                .show()
                        }
                    } else {
                        // Keeps a single pending rescan; after 20 s message 1 calls this method
                        // again, which passes the 10 s throttle and chains the next rescan.
                        handler.removeMessages(1)
                        handler.sendEmptyMessageDelayed(1, 20000L)
                    }
                    // The throttle time is updated whether or not the scan started.
                    lastLocationCheckTime = System.currentTimeMillis()
                    // Automatic scans restart the spinner and post message 2 after 5 s; the
                    // handler then clears it 1 s later, about 6 s in total.
                    if (!userClick) {
                        binding.refreshIcon.startAnimation(
                            AnimationUtils.loadAnimation(
                                this,
                                R.anim.rotate_animation
                            )
                        )
                        handler.removeMessages(2)
                        handler.sendEmptyMessageDelayed(2, 5000L)
                    }
                }
            }
        }
    }

    /**
     * 停止旋转延迟
     */
    private fun 清除旋转动画() {
        val view = binding.refreshIcon
        // Runs through the view's own queue, so the spinner stops 1 s after this call.
        view.postDelayed({
            try {
                view.clearAnimation()
            } catch (e: Exception) {

            }
        }, 1000L)
    }

    fun noUseClick(view: View) {}

    /**
     * WiFi的连接
     */
    override fun invoke(wifiItem: WiFiBean) {
        // Nothing is connected while airplane mode is on; a toast asks the user to turn it off.
        if (AirplaneModeUtils.isAirplaneModeOn()) {
            Toast.makeText(this, getString(R.string.str_close_airplane_mode), Toast.LENGTH_SHORT).show()
        } else {
            // Open networks connect directly; all other networks go through the password dialog.
            if (wifiItem.isOpen) {
                val connectAction = {
                    //配置已存在
                    if (wifiItem.config != null) {
                        // A saved network reuses its networkId; a network without a saved config
                        // gets a new connection.
                        WifiUtils.connectSaved(wifiItem.config!!.networkId, wifiItem)
                    } else {
                        WifiUtils.connect(wifiItem)
                    }
                    Toast.makeText(this, getString(R.string.str_connecting), Toast.LENGTH_SHORT).show()
                }
                // Tapping the network that is already connected opens its details instead of
                // reconnecting.
                if (wifiItem.ssid == WifiUtils.getConnectedWifi()?.ssid) {
                    onWifiClick(wifiItem)
                } else if (WifiUtils.isWifiConnected()) {
                    // When another network is connected, the user must confirm the switch first.
                    AlertDialog.Builder(this)
                        .setTitle(wifiItem.ssid)
                        .setMessage(getString(R.string.str_switch_wifi_tip))
                        .setPositiveButton(
                            getString(R.string.str_switch_wifi)
                        ) { _, _ ->
                            connectAction()
                        }
                        .show()
                } else {
                    connectAction()
                }
            } else {
                // 连接加密的wifi
                PasswordDialog.show(this, binding.root as ViewGroup, wifiItem) { wifiBean: WiFiBean, password: String ->
                    if (!WifiUtils.connect(wifiBean, password)) {
                        // A false return from WifiUtils.connect shows the failure toast; true only
                        // means the attempt started.
                        Toast.makeText(this, getString(R.string.str_connect_fail), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, getString(R.string.str_connecting), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onChanged(event: WifiEvent?) {
        // "wifi_1" means new scan results, "wifi_2" carries the Wi-Fi state, and "wifi_3" asks for
        // a full status refresh.
        when (event?.key) {
            "wifi_1" -> {
                // wifi列表刷新
                刷新扫描结果()
                // The spinner is cleared 1 s after each "wifi_1" event, even if the list rebuild
                // was throttled away.
                清除旋转动画()
            }

            "wifi_2" -> {
                // wifi状态监听
                val state = event.data
                // Only Int payloads are handled: disabled shows the Wi-Fi-off layout, enabled
                // hides it, and other values change nothing.
                if (state is Int) {
                    when (state) {
                        WifiManager.WIFI_STATE_DISABLED -> {
                            updateWifiEnabledState(false)
                        }

                        WifiManager.WIFI_STATE_DISABLING -> {
                        }

                        WifiManager.WIFI_STATE_ENABLED -> {
                            updateWifiEnabledState(true)
                        }

                        WifiManager.WIFI_STATE_ENABLING -> {
                        }
                    }
                }
            }

            "wifi_3" -> {
                // 刷新wifi权限问题
                if (AirplaneModeUtils.isAirplaneModeOn()) {
                    // 飞行模式
                } else {
                    // Status, list and a new scan are refreshed in that order, and only outside
                    // airplane mode.
                    updateStatusLayouts()
                    刷新扫描结果()
                    扫描附近wifi()
                }

            }

            "BASE_EVENT_PERMISSION_RESULT" -> {
            }
        }
    }

    fun 刷新扫描结果() {
        // 刷新请求节流控制5s
        if (abs(System.currentTimeMillis() - lastScanTime) < 5000) {
            return
        }
        // The time is stored before the coroutine starts, so further calls within 5 s are dropped
        // while it runs.
        lastScanTime = System.currentTimeMillis()
        // lifecycleScope runs on the main dispatcher, so the scan results are read and sorted on
        // the main thread.
        lifecycleScope.launch {
            val connectedWifiList = arrayListOf<WiFiBean>()
            val noConnectWifiList = arrayListOf<WiFiBean>()
            try {
                for (wifiItem in WifiUtils.getScanResults()) {
                    val state = wifiItem.state
                    // A null or non-zero state is matched against the saved configurations: saved
                    // networks join the first group with their config attached, unsaved ones join
                    // the second; state 0 goes straight into the first group.
                    if (state == null || state != 0) {
                        // 首先判断是已保存的wifi列表
                        val wifiConfig = WifiUtils.findSavedConfig(wifiItem)
                        if (wifiConfig != null) {
                            wifiItem.config = wifiConfig
                            connectedWifiList.add(wifiItem)
                        } else {
                            noConnectWifiList.add(wifiItem)
                        }
                    } else {
                        connectedWifiList.add(wifiItem)
                    }
                }
                // Each group is sorted by WiFiBean's own ordering; if reading throws, the partly
                // filled groups are shown anyway.
                connectedWifiList.sort()
                noConnectWifiList.sort()
            } catch (e: Exception) {
            }
            withContext(Dispatchers.Main) {
                try {
                    binding.wifiList.scrollTo(0, 0)
                } catch (e: Exception) {

                }
                try {
                    // Replaces the adapter data so the first group comes before the second, then
                    // redraws the list.
                    adapter.data.clear()
                    adapter.data.addAll(connectedWifiList)
                    adapter.data.addAll(noConnectWifiList)
                    adapter.refresh()
                } catch (e: Exception) {
                }
                // The header is refreshed after each rebuild, showing the connected SSID or the
                // scanning text.
                refreshSsidView()
            }
        }
    }

    private fun refreshSsidView() {
        val ssid = WifiUtils.getConnectedWifi()?.ssid
        // A null or empty SSID counts as not connected: the header shows the scanning text with
        // the plain icon, and a connected SSID gets the green icon.
        if (ssid.isNullOrEmpty()) {
            binding.wifiSsid.text = "附近WiFI扫描中..."
            binding.wifiIcon.setImageResource(R.mipmap.wifi_only)
        } else {
            binding.wifiIcon.setImageResource(R.mipmap.wifi_only_green)
            binding.wifiSsid.text = ssid
        }
    }

    fun recordStorageRequestTime(time: Long) {
    }
}
