/*
 * Measures how much cache each installed non-system app holds and frees cache storage, reporting
 * through the listener and notify methods that CacheCleaner inherits. execute() uses reflection to
 * ask the package manager for each package's stats. The replies arrive on PackageSizeObserver,
 * which adds qualifying apps to its list and running totals and counts down the shared
 * pendingSizeQueries latch. execute() waits on that latch for up to 60 seconds, then sorts the
 * list and reports it once before signalling completion. cleanPaths() either frees storage
 * system-wide through measureFreedBytes() or opens the settings screen of each given package.
 */
package app.cache.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;

import app.clean.CleanHelper;
import app.clean.PackageCacheOps;
import app.clean.SystemTools;

import c.c.command.CacheItem;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Collects the cache sizes of installed apps and clears them.
 */
public class CacheCleaner extends BaseCacheTask {
    /**
     * Sum of cache bytes over packages at or above the 30 KB threshold; reset to zero at the start
     * of each execute().
     */
    public long totalCacheSize;
    /**
     * Number of packages whose cache was added to totalCacheSize.
     */
    public long cacheAppCount;
    /**
     * Installed package count, system apps included; used as the latch size and as the progress
     * total.
     */
    public int packageCount;
    /**
     * Holds the free bytes before the system-wide free; measureFreedBytes() then overwrites it
     * with the absolute change.
     */
    public long freeSpaceBefore;
    /**
     * Created by execute() with one count per package; skipped system apps and every observer
     * reply count it down, so replies must only arrive after execute() has set it.
     */
    public CountDownLatch pendingSizeQueries;

    public CacheCleaner(Context context) {
        super(context);
    }

    /**
     * 测量本次清理节省空间大小
     *
     * @return 节省的大小
     */
    public long measureFreedBytes(final Context context) {
        final CountDownLatch latch = new CountDownLatch(1);
        freeSpaceBefore = SystemTools.getFreeStorageBytes();
        try {
            PackageManager pm = context.getPackageManager();
            // Reflectively asks the package manager to free space up to one byte less than the
            // whole data partition, a target beyond the current free space, then blocks until the
            // observer reports completion.
            Method m = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            m.invoke(pm, getTotalStorageBytes() - 1, new IPackageDataObserver.Stub() {
                @Override
                public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                    return super.onTransact(code, data, reply, flags);
                }

                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                    latch.countDown();
                }
            });
            latch.await();
        } catch (Exception e) {
            //ignore
        }
        // Returns the absolute change in free bytes, clamped between 0 and the current free bytes;
        // for example 1,000 MB free before and 1,200 MB after gives 200 MB. Exceptions from the
        // lookup, call or wait are swallowed above, so a value is still returned.
        return clampFreedBytes(0, freeSpaceBefore = Math.abs(SystemTools.getFreeStorageBytes() - freeSpaceBefore),
                SystemTools.getFreeStorageBytes());
    }

    /**
     * 获取手机总存储空间大小
     *
     * @return the number of bytes in the storage
     */
    public final long getTotalStorageBytes() {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Both factors are long, so the product doesn't overflow int; for example 4,096 ×
        // 1,000,000 = 4,096,000,000 bytes.
        return blockSize * totalBlocks;
    }

    /**
     * Starts one asynchronous stats query per non-system package, then waits for the replies and
     * reports the collected list.
     */
    @Override
    public void execute() {
        boolean failed = false;
        try {
            PackageManager pm = getContext().getPackageManager();
            List<PackageInfo> pkgs = pm.getInstalledPackages(0);
            PackageSizeObserver observer = new PackageSizeObserver();
            packageCount = pkgs.size();
            // One count per package, so the wait below ends once every package has either been
            // skipped or answered.
            pendingSizeQueries = new CountDownLatch(packageCount);
            totalCacheSize = 0l;
            cacheAppCount = 0l;
            for (PackageInfo pkg : pkgs) {
                if (isCancelled()) {
                    break;
                }
                // System apps get no size query, so their count is released here instead of by the
                // observer.
                if (CleanHelper.isSystemApp(getContext(), pkg.packageName)) {
                    /**
                     * 跳过系统应用的清理
                     */
                    pendingSizeQueries.countDown();
                    continue;
                }
                // The size query is looked up on the concrete PackageManager class; every reply
                // goes to the one shared observer, possibly on another thread.
                Method getPackageSizeInfo = pm.getClass().getMethod(
                        "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                getPackageSizeInfo.setAccessible(true);
                /**
                 * 在这里执行获取缓存大小
                 */
                getPackageSizeInfo.invoke(pm, pkg.packageName, observer);
            }

            // Waits at most 60 seconds; the result of await is ignored, so a timeout just proceeds
            // with whatever replies have arrived.
            pendingSizeQueries.await(60, TimeUnit.SECONDS);

            // Sorting holds the observer's lock, so it cannot overlap with a late reply.
            observer = observer.sortBySizeDescending();

            List<CacheItem> cacheItemList = observer.getCacheItems();
            if (cacheItemList != null) {
                if (cacheItemList.size() > 0) {
                    TaskProgress progress = new TaskProgress(this);
                    progress.setMessage("\u7cfb\u7edf\u7f13\u5b58");
                    // Index counts packages answered or skipped; for example 50 packages with 5
                    // still pending gives 45 of 50.
                    progress.setIndex((int) (packageCount - pendingSizeQueries.getCount()));
                    progress.setTotal(packageCount);
                    // The sorted list is sent once as the payload, only when it is non-empty and
                    // the task isn't cancelled.
                    progress.setPayload(cacheItemList);
                    if (!isCancelled()) {
                        if (getListener() != null) {
                            getListener().onItemDone(progress);
                        }
                    }
                }
            }

        } catch (Exception ignored) {
            // An exception from the lookup, the queries or the wait is swallowed here.
            failed = true;
        } finally {
            // Completion is reported unless the task was cancelled or failed.
            if (!isCancelled() && !failed) {
                notifyComplete(getContext(), cacheAppCount, totalCacheSize);
            }
        }
    }

    /**
     * Checks min first, then max; for example (0, 250, 200) gives 200 and (0, -5, 200) gives 0.
     */
    public static long clampFreedBytes(long min, long value, long max) {
        long result = value;
        if (result < min) {
            result = min;
        } else if (result > max) {
            result = max;
        }
        return result;
    }

    @Override
    public void cleanPaths(List... paths) {
        // An empty argument list means a system-wide free, whose saved bytes are measured before
        // notifyBegin is called.
        if (paths.length <= 0) {
            long savedBytes = measureFreedBytes(getContext());
            notifyBegin(getContext(), -1, savedBytes);
        } else {
            // Only the first list is used; each element must be a package-name String, or the cast
            // throws.
            for (int i = 0; i < paths[0].size(); i++) {
                CleanHelper.openAppSettings(getContext(), (String) paths[0].get(i));
            }
        }
    }

    /**
     * Receives the stats replies started by execute(); it reads the outer task's context, cancel
     * state and latch, and writes cacheAppCount and totalCacheSize.
     */
    public class PackageSizeObserver extends IPackageStatsObserver.Stub {
        /**
         * 应用程序缓存信息列表
         */
        public List<CacheItem> cacheItems = new ArrayList<>();

        @Override
        public synchronized void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            // Synchronized, so concurrent replies update the list and totals one at a time. The
            // finally block counts down the latch on every path, including cancellation, skips and
            // exceptions, so the wait in execute() isn't held up by them.
            try {
                if (isCancelled()) {
                    return;
                }
                PackageManager pm = getContext().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(pStats.packageName, 0);
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                String packageName = pStats.packageName;
                // When CleanHelper.isMarshmallowOrLater() is true, this app's own package is left
                // out entirely.
                if (CleanHelper.isMarshmallowOrLater() && TextUtils.equals(getContext().getPackageName(), packageName)) {
                    return;
                }

                String appName = appInfo.loadLabel(pm).toString();

                long cache = 0;
                // Internal and external cache are added; for example 20,000 + 15,000 = 35,000
                // bytes, which passes the 30,720-byte threshold below.
                try {
                    cache = cache + pStats.cacheSize;
                    cache = cache + pStats.externalCacheSize;
                } catch (Throwable e) {

                }

                /**
                 * 如果缓存不小于30kb , 则提示用户清理
                 */
                if (cache >= (30 * 1024)) {
                    cacheAppCount++;
                    totalCacheSize = totalCacheSize + cache;

                    try {
                        // This own-package check only matters when the earlier one didn't return.
                        // Other packages have their state set to false and a record of this cache
                        // size saved through PackageCacheOps; failures there only print a trace.
                        if (!TextUtils.equals(packageName, getContext().getPackageName())) {
                            PackageCacheOps.setPackageState(packageName, false);
                            PackageCacheOps.saveCacheRecord(packageName, 0, cache, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CacheItem cacheItem = new CacheItem(packageName, appName, cache);
                    cacheItem.path = ("package://" + packageName);
                    cacheItems.add(cacheItem);

                    TaskProgress progress = new TaskProgress(CacheCleaner.this);
                    progress.setMessage("\u7cfb\u7edf\u7f13\u5b58");
                    // A progress update without payload is sent for each qualifying app. Its index
                    // is read before this reply's own countdown in finally, so 50 packages with 40
                    // pending gives 10.
                    progress.setIndex((int) (packageCount - pendingSizeQueries.getCount()));
                    progress.setTotal(packageCount);

                    if (getListener() != null) {
                        getListener().onItemDone(progress);
                    }
                }

            } catch (Exception ignored) {

            } finally {
                pendingSizeQueries.countDown();
            }
        }

        public List<CacheItem> getCacheItems() {
            return cacheItems;
        }

        /**
         * 根据缓存从大到小进行排序
         */
        public synchronized PackageSizeObserver sortBySizeDescending() {
            Collections.sort(cacheItems, new Comparator<CacheItem>() {
                @Override
                public int compare(CacheItem item1, CacheItem item2) {
                    // Arguments are swapped for descending size; equal sizes fall back to
                    // ascending name order from the default locale's Collator.
                    int result = Long.compare(item2.size, item1.size);
                    int clc = Collator.getInstance().compare(
                            item1.name, item2.name);
                    return (result == 0) ? clc : result;
                }
            });
            return this;
        }
    }
}
