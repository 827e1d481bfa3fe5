/*
 * Scans for thumbnail files, reports each one as a TaskProgress, and sends their combined size
 * with the completion callback.
 */
package app.cache.clean;

import android.content.Context;

import app.clean.CleanHelper;

import java.io.File;
import java.util.List;

/**
 * 基本用法：扫描缩略图并统计总大小
 */
public class SizedScanTask extends BaseCacheTask implements JunkFileListener {

    /**
     * Only the file-walk branch of execute sets this directly; on the MediaStore branch the total
     * is built up by onFileFound.
     */
    public long totalSize;
    public int batchSize = 5000;
    public int index = 0;

    public SizedScanTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        try {
            // Below Jelly Bean the file walk is used and its thumbnailSize replaces whatever
            // onFileFound summed; from Jelly Bean the MediaStore query feeds onFileFound.
            if (!JunkScanner.isJellyBean()) {
                JunkScanner scanner = JunkScanner.getInstance(getContext());
                scanner.startThumbnailScan(StoragePaths.externalStorageRoot, this);
                totalSize = scanner.thumbnailSize;
            } else {
                MediaStoreScanner.getInstance(getContext()).scanThumbnails(this);
            }

            if (getListener() != null) {
                // Passes -1 as the first size and the thumbnail total as the second; this call is
                // skipped if the scan throws.
                getListener().onComplete(getContext(), this, -1L, totalSize);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void cleanPaths(List... paths) {
        // Deletes only the paths in the first list.
        if (paths.length > 0) {
            for (int i = 0; i < paths[0].size(); i++) {
                CleanHelper.deletePath((String) paths[0].get(i));
            }
        }
    }

    @Override
    public void onFileFound(int junkType, File file) {
        if (isCancelled()) return;

        if (file.isDirectory()) return;

        TaskProgress progress = new TaskProgress(this);
        progress.setMessage(file.getAbsolutePath());
        // The index counts up from 0 against a fixed total of 5000.
        progress.setIndex(index++);
        progress.setTotal(batchSize);

        // Only type 1 adds to the total and carries a payload; other hits still move the index
        // forward.
        if (junkType == 1) {
            long size = file.length();
            totalSize += size;
            CacheFileInfo info = new CacheFileInfo(file.getAbsolutePath(), file.getName(), size);
            progress.setPayload(info);
        }

        if (getListener() != null)
            getListener().onItemDone(progress);
    }
}
