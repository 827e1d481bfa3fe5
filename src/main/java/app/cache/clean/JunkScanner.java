/*
 * Collects junk-file paths from one file walk and sorts them into per-category lists, then either
 * runs a fresh walk or replays the stored lists to a listener. runScan clears the lists, stamps
 * the start time under the "time_limit" key and hands fileCallback to a DirectorySizer. Each file
 * the walker reports is classified, stored by its type code and passed on to the current listener.
 * The start methods use isTimeLimitExceeded and isScanRunning to choose between a new walk and a
 * replay. The single shared instance keeps its lists between calls, so a replay hands back
 * whatever the last walk collected.
 */
package app.cache.clean;

import android.content.Context;
import android.os.Build;

import app.clean.CleanHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基本用法：扫描所有文件(临时文件，缓存文件，无用apk，空文件夹，备份文件)
 */
public class JunkScanner {

    /**
     * Receives every classified file during a walk and every replayed path. It is replaced on each
     * start or notify call, so only the latest caller is notified.
     */
    public JunkFileListener listener;

    public static JunkScanner instance;
    public DirectorySizer fileScanner;
    public Context appContext;

    public List<String> tempFiles;
    public List<String> apkFiles;
    public List<String> thumbnailFiles;
    public List<String> emptyDirs;
    public List<String> backupFiles;
    /**
     * Running byte totals for thumbnail (type 1) and apk (type 5) files, reset to zero at the
     * start of each walk.
     */
    public long thumbnailSize;
    public long apkSize;

    public JunkScanner(Context context) {
        appContext = context;
        tempFiles = new ArrayList<>();
        apkFiles = new ArrayList<>();
        thumbnailFiles = new ArrayList<>();
        emptyDirs = new ArrayList<>();
        backupFiles = new ArrayList<>();
    }

    /**
     * The instance is created on the first call only; contexts passed on later calls are ignored
     * and the first one is kept.
     */
    public static JunkScanner getInstance(Context context) {
        if (null == instance) {
            instance = new JunkScanner(context);
        }
        return instance;
    }


    /**
     * Checks against the stamp that runScan saves with System.currentTimeMillis(), so 120000L
     * reads as two minutes in that unit.
     */
    public final boolean isTimeLimitExceeded() {
        return CleanHelper.isExpired(appContext, "time_limit", 120000L);
    }

    /**
     * Removes one matching path and returns false if that path was not stored.
     */
    public boolean removeEmptyDir(String path) {
        return emptyDirs.remove(path);
    }

    /**
     * Returns what the current DirectorySizer's isFinished reports, and false before any walk has
     * started, so the first start call always runs a walk.
     */
    public boolean isScanRunning() {
        if (fileScanner != null) {
            return fileScanner.isFinished();
        }
        return false;
    }

    /**
     * 开始扫描所有文件
     *
     * @param root     扫描目录
     * @param listener 监听器
     */
    public void startScan(String root, JunkFileListener listener) {
        // Either condition forces a fresh walk, which discards the stored lists.
        if (isTimeLimitExceeded() || !isScanRunning()) {
            runScan(root, listener);
        } else {
            //未超过时间限制 && 未扫描完毕 = > 返回所有空文件夹路径
            notifyEmptyDirs(listener);
        }
    }

    public void startThumbnailScan(String root, JunkFileListener listener) {
        if (isTimeLimitExceeded() || !isScanRunning()) {
            runScan(root, listener);
        } else {
            notifyThumbnailFiles(listener);
        }
    }

    public void startTempScan(String root, JunkFileListener listener) {
        if (isTimeLimitExceeded() || !isScanRunning()) {
            runScan(root, listener);
        } else {
            notifyTempFiles(listener);
        }
    }

    public void runScan(String root, JunkFileListener listener) {
        // Lists and totals are reset before the new walker is attached, so they start empty for
        // this walk.
        clearLists();
        thumbnailSize = 0;
        apkSize = 0;
        // set the listener.
        setListener(listener);
        //start scan.
        fileScanner = new DirectorySizer(appContext);
        fileScanner.setListener(fileCallback);
        // The start time is stamped only after scanPath returns, and the two-minute limit counts
        // from that moment.
        fileScanner.scanPath(root);
        //记录扫描开始时间
        CleanHelper.saveTimestamp(appContext, "time_limit", System.currentTimeMillis());
    }

    /**
     * 扫描回调：路径分类
     */
    public FileListener fileCallback = new FileListener() {
        @Override
        public void onFileFound(File file) {

            // Types outside 0 to 6 are stored in no list, but they still reach the listener below.
            int type = CacheFileClassifier.classify(file);

            // Only apk (5) and thumbnail (1) results add to a running size; other types are listed
            // by path only.
            if (type == 5) {
                getApkFiles(JunkScanner.this).add(file.getAbsolutePath());
                apkSize += file.length();
            } else if (type == 1) {
                getThumbnailFiles(JunkScanner.this).add(file.getAbsolutePath());
                thumbnailSize += file.length();
            } else if (type == 0 ||
                    type == 3 ||
                    type == 2) {
                getTempFiles(JunkScanner.this).add(file.getAbsolutePath());
            } else if (type == 4) {
                //空文件夹
                getEmptyDirs(JunkScanner.this).add(file.getAbsolutePath());
            } else if (type == 6) {
                getBackupFiles(JunkScanner.this).add(file.getAbsolutePath());
            }

            //notify listeners.
            if (getListener() != null)
                getListener().onFileFound(type, file);
        }
    };

    /**
     * Replays stored temp paths under type 0, even though fileCallback also files types 2 and 3 as
     * temp, so those original codes are not kept.
     */
    public final void notifyTempFiles(JunkFileListener listener) {
        setListener(listener);
        for (int i = 0; i < tempFiles.size(); i++) {
            // The null check runs for each path, so nothing is replayed when the listener is null.
            if (getListener() == null) break;
            File file = new File(tempFiles.get(i));
            getListener().onFileFound(0, file);
        }
    }

    public final void notifyThumbnailFiles(JunkFileListener listener) {
        setListener(listener);
        for (int i = 0; i < thumbnailFiles.size(); i++) {
            if (getListener() == null) break;
            File file = new File(thumbnailFiles.get(i));
            getListener().onFileFound(1, file);
        }
    }

    public final void notifyEmptyDirs(JunkFileListener listener) {
        setListener(listener);
        for (int i = 0; i < emptyDirs.size(); i++) {
            if (getListener() == null) break;
            File file = new File(emptyDirs.get(i));
            getListener().onFileFound(4, file);
        }
    }

    public void setListener(JunkFileListener listener) {
        this.listener = listener;
    }

    public JunkFileListener getListener() {
        return listener;
    }

    public final void clearLists() {
        tempFiles.clear();
        apkFiles.clear();
        thumbnailFiles.clear();
        emptyDirs.clear();
        backupFiles.clear();
    }

    /**
     * These return the scanner's own list object, not a copy; fileCallback appends to them through
     * these methods.
     */
    public static List getEmptyDirs(JunkScanner junkScanner) {
        return junkScanner.emptyDirs;
    }

    public static List getApkFiles(JunkScanner junkScanner) {
        return junkScanner.apkFiles;
    }

    public static List getThumbnailFiles(JunkScanner junkScanner) {
        return junkScanner.thumbnailFiles;
    }

    public static List getTempFiles(JunkScanner junkScanner) {
        return junkScanner.tempFiles;
    }

    public static List getBackupFiles(JunkScanner junkScanner) {
        return junkScanner.backupFiles;
    }

    /**
     * Callers use the MediaStore query path on Jelly Bean and above and the file walk below it.
     */
    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

}
