/*
 * Reads the global airplane-mode setting; a missing value counts as off.
 */
package feature.wifi.core.util

import android.provider.Settings
import com.garvolia.wifionu.AppApplication

object AirplaneModeUtils {
    fun isAirplaneModeOn(): Boolean =
        Settings.Global.getInt(AppApplication.getAppContext().contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
}
