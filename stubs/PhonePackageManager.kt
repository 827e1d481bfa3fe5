// Stand-in for the phone's PackageManager where Robolectric's answers differ from a phone's
// (registered for every test and the start in robolectric.properties): package sizes are answered
// on another thread, as a phone's binder thread does, not posted to the main looper that
// CacheCleaner blocks; freeStorageAndNotify calls its observer back when done; and the "media"
// authority resolves to the media provider, MediaStoreProvider.
package stubs

import android.content.pm.IPackageDataObserver
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageStats
import android.content.pm.ProviderInfo
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowPackageManager

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class PhonePackageManager : ShadowApplicationPackageManager() {

    @Implementation
    override fun getPackageSizeInfoAsUser(packageName: String?, userId: Int, observer: Any?) {
        @Suppress("UNCHECKED_CAST")
        val statsMap = ShadowPackageManager::class.java.getDeclaredField("packageStatsMap")
            .apply { isAccessible = true }.get(null) as Map<String, PackageStats>
        val stats = statsMap[packageName]
        Thread { (observer as IPackageStatsObserver).onGetStatsCompleted(stats, stats != null) }.start()
    }

    @Implementation
    override fun freeStorageAndNotify(freeStorageSize: Long, observer: IPackageDataObserver?) {
        Thread { observer?.onRemoveCompleted(null, true) }.start()
    }

    @Implementation
    override fun resolveContentProvider(name: String?, flags: Int): ProviderInfo? {
        if (name != "media") return super.resolveContentProvider(name, flags)
        return ProviderInfo().apply {
            authority = "media"
            this.name = MediaStoreProvider::class.java.name
            packageName = "com.android.providers.media"
        }
    }
}
