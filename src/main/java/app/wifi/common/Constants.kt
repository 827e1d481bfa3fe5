package app.wifi.common

object Constants {
    /** The documents ship with the app in src/main/assets. */
    const val url_privacy_zh = "file:///android_asset/privacy.html"
    const val url_user_agreement_zh = "file:///android_asset/user_agreement.html"

    /** SharedPreferences "settings": the address SpeedTestActivity downloads from. */
    const val SETTINGS = "settings"
    const val KEY_SPEED_TEST_URL = "speed_test_url"

    /** The speed-test stand-in on this machine (stubs/SpeedTestServer.kt); no real server can be had here. */
    const val DEFAULT_SPEED_TEST_URL = "http://localhost:8765/download?bytes=50000000"
}
