/*
 * Walks each app folder under external Android/data, and for installed packages with a non-empty
 * cache subfolder collects the files and their total size. DirectorySizer does the walk and feeds
 * each hit to a fresh FileCollector. The result reaches the listener as a ScanResult payload in
 * onItemDone, after PackageCacheOps is asked to clear that package's cache. cleanPaths deletes the
 * paths in the first list it is given.
 */
package app.cache.clean;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.clean.CleanHelper;
import app.clean.PackageCacheOps;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExternalCacheScanner extends BaseCacheTask {

    /**
     * Evaluated once when the class loads, so a later change of the storage path is not seen.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data";
    /**
     * Field initialisers run after super(context) has stored the context, so getContext is set
     * here. The same sizer is reused for every package, and execute swaps its listener before each
     * scan.
     */
    public DirectorySizer sizer = new DirectorySizer(getContext());
    public ExternalCacheScanner(Context context) {
        super(context);
    }

    /**
     * Strips rootPath and splits on "/", so ".../Android/data/com.example/cache" becomes ["",
     * "com.example", "cache"] and index 1 is the package. Returns null for empty input or when
     * nothing follows the root.
     */
    public final String extractPackageName(String path) {
        if (TextUtils.isEmpty(path)) return null;

        String[] parts = path.replace(rootPath, "").split("/");

        if (parts.length <= 1) return null;
        return parts[1];
    }

    public class ScanResult {
        public String path;
        public long size;
        public List<String> files;
    }

    public class FileCollector implements FileListener {

        public List<String> files = new ArrayList<>();
        public long totalSize;

        @Override
        public void onFileFound(File path) {
            // Only regular files are counted; directories and null are skipped.
            if (path != null && path.isFile()) {
                files.add(path.getAbsolutePath());
                totalSize += path.length();
            }
        }

        public List<String> getFiles() {
            return files;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    @Override
    public void cleanPaths(List... paths) {
        if (paths.length > 0) {
            for (int i = 0; i < paths[0].size(); i++) {
                CleanHelper.deletePath((String) paths[0].get(i));
            }
        }
    }

    @Override
    public void execute() {
        File root = new File(rootPath);
        // Returns without calling onComplete when the root cannot be read or listed, so a listener
        // waiting for completion hears nothing.
        if (!root.canRead()) return;
        File[] dirs = root.listFiles();

        if (dirs == null) return;
        for (int i = 0; !isCancelled() && i < dirs.length; i++) {
            File file = dirs[i];
            // Plain files at the top level are skipped, since only folders can hold a cache
            // subfolder.
            if (!file.isFile()) {
                String path = file.getAbsolutePath() + "/cache";
                if (new File(path).exists()) {
                    String pkgName = extractPackageName(path);
                    if (pkgName != null && CleanHelper.isAppInstalled(getContext(), pkgName)) {
                        if (path.contains(pkgName)) {
                            FileCollector collector = new FileCollector();
                            sizer.setListener(collector);
                            sizer.scanPath(path);

                            // A cache folder with no files yields no item.
                            if (collector.getFiles().size() > 0) {
                                ScanResult result = new ScanResult();
                                result.path = path;
                                result.size = collector.getTotalSize();
                                result.files = collector.getFiles();
                                try {
                                    // The app's own package is still reported but is not passed to
                                    // PackageCacheOps.
                                    if (!TextUtils.equals(pkgName, getContext().getPackageName())) {
                                        PackageCacheOps.clearCache(pkgName, false);
                                        PackageCacheOps.clearCacheFiles(pkgName, 1, result.size, false);
                                    }
                                } catch (Exception e) {
                                    // A failure to clear is printed and the scan moves on to the
                                    // next package.
                                    e.printStackTrace();
                                }
                                if (getListener() != null) {
                                    TaskProgress progress = new TaskProgress(this);
                                    progress.setPayload(result);
                                    progress.setMessage(path);
                                    getListener().onItemDone(progress);
                                }
                            }
                        }
                    }
                }
            }
        }

        // A cancelled run ends without onComplete.
        if (getListener() != null && !isCancelled()) {
            getListener().onComplete(getContext(), this, -1, -1);
        }
    }
}
