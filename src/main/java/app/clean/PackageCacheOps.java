package app.clean;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvolia.wifionu.AppApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The record the scans keep, per package: the cache bytes found by type (0: the app cache that
 * CacheCleaner measures, 1: the files under Android/data/&lt;package&gt;/cache) under "size|type|package",
 * and whether the package has been cleaned under "state|package".
 */
public class PackageCacheOps {

    private static SharedPreferences prefs() {
        return AppApplication.getAppContext().getSharedPreferences("package_cache", Context.MODE_PRIVATE);
    }

    public static void setPackageState(String packageName, boolean cleaned) {
        prefs().edit().putBoolean("state|" + packageName, cleaned).apply();
    }

    /** Records size bytes of the type; replace false adds them to what is recorded. */
    public static void saveCacheRecord(String packageName, int type, long size, boolean replace) {
        String key = "size|" + type + "|" + packageName;
        SharedPreferences prefs = prefs();
        prefs.edit().putLong(key, replace ? size : prefs.getLong(key, 0) + size).apply();
    }

    /** Starts a new record of the package: its sizes forgotten, its state set. */
    public static void clearCache(String packageName, boolean cleaned) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith("size|") && key.endsWith("|" + packageName)) editor.remove(key);
        }
        editor.putBoolean("state|" + packageName, cleaned).apply();
    }

    /** Records the cache files of the type that the package's clean is to remove. */
    public static void clearCacheFiles(String packageName, int type, long size, boolean replace) {
        saveCacheRecord(packageName, type, size, replace);
    }

    /** Forgets the packages that are no longer installed. */
    public static void refreshPackages() {
        Context context = AppApplication.getAppContext();
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            String packageName = key.substring(key.lastIndexOf('|') + 1);
            if (!CleanHelper.isAppInstalled(context, packageName)) editor.remove(key);
        }
        editor.apply();
    }

    /** The packages recorded as not cleaned. */
    public static List<String> getUncleanedPackages() {
        List<String> packages = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith("state|") && Boolean.FALSE.equals(entry.getValue())) {
                packages.add(entry.getKey().substring("state|".length()));
            }
        }
        return packages;
    }
}
