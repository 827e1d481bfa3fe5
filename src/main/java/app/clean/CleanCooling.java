package app.clean;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The cool-down after a clean: storing savedBytes starts it, and for COOLING_MILLIS (longer than
 * the 20-minute gate between two deep cleans) isCooling holds.
 */
public class CleanCooling {
    /** No cool-down was ever started. */
    public static final int STATE_NONE = 1;
    public static final int STATE_STARTED = 0;
    public static final long COOLING_MILLIS = 30 * 60 * 1000L;

    private static List<String> coolingApps = new ArrayList<>();

    private final SharedPreferences prefs;

    private CleanCooling(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("clean_cooling", Context.MODE_PRIVATE);
    }

    /** A view of the cool-down kept in the app's preferences. */
    public static CleanCooling getInstance(Context context) {
        return new CleanCooling(context);
    }

    public int getState() {
        return prefs.getInt("state", STATE_NONE);
    }

    public boolean isCooling() {
        return getState() == STATE_STARTED
                && System.currentTimeMillis() - prefs.getLong("start", 0) < COOLING_MILLIS;
    }

    public long getSavedBytes() {
        return prefs.getLong("savedBytes", 0);
    }

    public void setSavedBytes(long savedBytes) {
        prefs.edit().putLong("savedBytes", savedBytes).putLong("start", System.currentTimeMillis())
                .putInt("state", STATE_STARTED).apply();
    }

    /** Reads again the packages that PackageCacheOps holds as not cleaned. */
    public static void refresh() {
        coolingApps = PackageCacheOps.getUncleanedPackages();
    }

    public static List<String> getCoolingApps() {
        return coolingApps;
    }
}
