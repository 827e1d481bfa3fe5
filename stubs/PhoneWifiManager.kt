// Stand-in for the phone's WifiManager where Robolectric's differs from a phone's (registered for
// every test and the start in robolectric.properties): when setWifiEnabled changes the state, the
// phone's system broadcasts WIFI_STATE_CHANGED_ACTION with the new and the previous state to the
// apps, as Robolectric's, which only changes its state, does not.
package stubs

import android.content.Intent
import android.net.wifi.WifiManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWifiManager

@Implements(WifiManager::class)
class PhoneWifiManager : ShadowWifiManager() {

    @Implementation
    override fun setWifiEnabled(wifiEnabled: Boolean): Boolean {
        val previous = wifiState
        val done = super.setWifiEnabled(wifiEnabled)
        if (wifiState != previous) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, wifiState)
                    .putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, previous)
            )
        }
        return done
    }
}
