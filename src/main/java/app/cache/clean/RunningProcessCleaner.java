/*
 * Picks a list of apps according to the platform level, builds an AppCacheInfo for each unique
 * package to total their cache sizes, and later stops a chosen set of packages. scanAndClean fills
 * packages and totalSize, reports each app through onItemDone, then calls notifyComplete with the
 * count and byte total. cleanPaths takes its package list from the caller's argument or the last
 * scan, stops each package with per-package timing through onItemStart, and finishes with
 * notifyBegin.
 */
package app.cache.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.clean.CleanHelper;
import app.clean.SystemInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class RunningProcessCleaner extends BaseCacheTask {

    /**
     * Sum of cacheSize over the unique packages of the last scan; reset at the start of each scan.
     */
    public long totalSize;
    /**
     * Unique package names in scan order. cleanPaths may replace it with the caller's own list,
     * and it is cleared once all packages are stopped.
     */
    public List<String> packages = new ArrayList<>();
    public int mode = 1;
    /**
     * Number of packages stopped in the last cleanPaths run.
     */
    public int cleanedCount;

    public static final String CLEANER_NAME = "你是傻X7";

    /**
     * Any exception is swallowed, including the one raised when a null context yields a null
     * manager, so one failing package does not end the caller's loop.
     */
    public static void forceStopPackage(Context context, String packageName) {
        try {
            ActivityManager am = obtainActivityManager(context);
            am.restartPackage(packageName);
            am.killBackgroundProcesses(packageName);
        } catch (Exception exp) {
        }
    }

    public static ActivityManager obtainActivityManager(Context context) {
        if (context != null) {
            return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } else {
            return null;
        }
    }

    public RunningProcessCleaner(Context context) {
        super(context);
    }

    /**
     * True only for more than three entries; a null list or one with 0 to 3 entries makes the
     * caller try its next source.
     */
    public static boolean hasEnoughApps(List apps) {
        return (apps != null) && (apps.size() > 3);
    }

    public final ActivityManager getActivityManager() {
        return (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public final List getRunningProcesses() {
        return getActivityManager().getRunningAppProcesses();
    }

    /**
     * Keeps the first service seen for each package, so the result has one entry per package;
     * later services of a package go only into the hashtable's lists, which are not returned. If
     * the task is cancelled midway, the packages kept so far are returned.
     */
    public final List<ActivityManager.RunningServiceInfo> getRunningServiceList() {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        Hashtable hashtable = new Hashtable();
        List<ActivityManager.RunningServiceInfo>   sList = (
                (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE)
                ).getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo service : sList) {
            if (isCancelled()) return services;

            String pkgName = service.service.getPackageName();
            List<ActivityManager.RunningServiceInfo> list =  (List<ActivityManager.RunningServiceInfo>)hashtable.get(pkgName);
            if (list == null) {
                services.add(service);
                List<ActivityManager.RunningServiceInfo> sublist = new ArrayList<>();
                sublist.add(service);
                hashtable.put(pkgName , sublist);
            } else {
                list.add(service);
            }
        }

        return services;
    }

    public void stopPackage(String packageName) {
        forceStopPackage(getContext(), packageName);
    }

    /**
     * The source depends on the platform level. From API 26 it uses installed, non-system,
     * non-stopped apps. At 23–25 it uses running services. At 22 it uses
     * CleanHelper.listProcesses, then services. Earlier levels use running processes, then
     * CleanHelper.listProcesses, then services.
     */
    public final void scanAndClean() {
        totalSize = 0;
        packages.clear();

        List processList;
        List excludes = new ArrayList();

        // API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<ApplicationInfo> infoList = new ArrayList<>();

            PackageManager packageManager = getContext().getPackageManager();
            List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo app : installedApps) {
                // Uses contains, not equals, so any package whose name includes this app's name is
                // also skipped, e.g. com.example.app.helper when this app is com.example.app.
                if (app.packageName.contains(getContext().getPackageName())) continue;

                // Drops system apps, updated system apps and apps flagged as stopped, leaving user
                // apps that have run since they were last stopped.
                if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ||
                        (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                        (app.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    continue;
                }

                infoList.add(app);
            }
            processList = infoList;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            processList = getRunningServiceList();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            processList = CleanHelper.listProcesses();
            if (!hasEnoughApps(processList)) {
                processList = getRunningServiceList();
            }
        } else {
            processList = getRunningProcesses();
            if (!hasEnoughApps(processList)) {
                processList = CleanHelper.listProcesses();
              if (!hasEnoughApps(processList)) {
                  processList = getRunningServiceList();
              }
            }
        }

        // i counts the raw list, so duplicates leave gaps in the reported indexes: for entries A,
        // A, B the reports are index 0 and 2 of total 3.
        int totalApps = processList.size();
        for (int i = 0; i < totalApps && !isCancelled(); i++) {
            Object obj = processList.get(i);

            // An AppCacheInfo, and its cache size, is built for each entry, duplicates included.
            // An unexpected object type throws here, which ends the scan without notifyComplete
            // because execute swallows it.
            AppCacheInfo appCacheInfo = AppCacheInfo.fromObject(getContext(), obj);
            boolean excluded = TextUtils.isEmpty(appCacheInfo.packageName) || excludes.contains(appCacheInfo.packageName);
            if (!excluded && !packages.contains(appCacheInfo.packageName)) {
                packages.add(appCacheInfo.packageName);
                totalSize += appCacheInfo.cacheSize;
                if (getListener() != null) {
                    TaskProgress progress = new TaskProgress(this);
                    progress.setIndex(i);
                    progress.setTotal(totalApps);
                    progress.setMessage(appCacheInfo.label);
                    progress.setPayload(appCacheInfo);

                    getListener().onItemDone(progress);
                }
            }

        }

        // Reports the unique package count as arg1 and the total cache bytes as arg2.
        notifyComplete( getContext() , packages.size(), totalSize);
    }

    @Override
    public void execute() {
        try {
            // Any Throwable from the scan is swallowed, so the listener may get no completion
            // call.
            scanAndClean();
        } catch (Throwable exp) {
        }
    }

    @Override
    public void cleanPaths( List... paths ) {
        try {
            if (paths.length > 0) {
                // Keeps a reference to the caller's list, so the clear below empties that list
                // too. If the list cannot be modified, the clear throws, the exception is
                // swallowed and notifyBegin is not called.
                packages = (List<String>) paths[0];
            }

            // When PhoneStateUtil reports the phone as not idle, nothing is stopped and onBegin
            // gets 0, 0.
            if (!PhoneStateUtil.isPhoneIdle(getContext())) {
                notifyBegin(getContext(), 0, 0);
                return;
            }

            long begin = SystemInfo.currentTimeMillis(getContext());
            long startTime = SystemInfo.currentTimeMillis(getContext());
            cleanedCount = 0;
            int total = packages.size();
            for (int i = 0; i < total; ++i) {
                stopPackage(packages.get(i));
                ++cleanedCount;

                if (getListener() != null) {
                    TaskProgress progress = new TaskProgress(this);
                    // Index carries the milliseconds since the previous package was reported, or
                    // since the start for the first one, cast to int.
                    progress.setIndex((int) (SystemInfo.currentTimeMillis(getContext()) - begin));
                    progress.setPayload(packages.get(i));
                    getListener().onItemStart(progress);
                    begin = SystemInfo.currentTimeMillis(getContext());
                }
            }
            packages.clear();
            // Wall time of the whole loop, kept non-negative by abs, plus a random 0 to 99 ms.
            long killedTime = Math.abs(SystemInfo.currentTimeMillis(getContext()) - startTime) + new Random().nextInt(100);

            // Completion is reported through onBegin, with the stopped count as arg1 and the
            // milliseconds as arg2.
            notifyBegin(getContext(), cleanedCount, killedTime);
        } catch (Exception exp) {

        }
    }
}
