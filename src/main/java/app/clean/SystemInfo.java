/*
 * Reads per-uid cache usage from the platform's storage statistics, and the wall clock.
 */
package app.clean;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Process;
import android.os.storage.StorageManager;

public class SystemInfo {

    /** The cache bytes of the packages of uid, from the platform's storage statistics; 0 when none. */
    public static long uidCacheSize(Context context, int uid) {
        // Several packages can share one uid, and their cache bytes on the default volume for this
        // user are added together. A package whose query throws adds nothing, so packages of 10
        // and 5 bytes give 15.
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages == null) return 0;
        StorageStatsManager stats = context.getSystemService(StorageStatsManager.class);
        long size = 0;
        for (String pkg : packages) {
            try {
                size += stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle()).getCacheBytes();
            } catch (Exception ignored) {
            }
        }
        return size;
    }

    public static long currentTimeMillis(Context context) {
        return System.currentTimeMillis();
    }
}
