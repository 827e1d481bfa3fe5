/*
 * Scans for temp files, reports each file as a TaskProgress to the task's listener, and then
 * signals completion.
 */
package app.cache.clean;

import android.content.Context;

import app.clean.CleanHelper;

import java.io.File;
import java.util.List;

/**
 * 基本用法：扫描临时文件
 */
public class ListScanTask extends BaseCacheTask implements JunkFileListener {

    public int index = 0;
    public int batchSize = 3000;

    public ListScanTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        try {
            // Below Jelly Bean the shared JunkScanner walks external storage or replays its temp
            // list; otherwise MediaStore is queried. Both paths call back into onFileFound.
            if (!JunkScanner.isJellyBean()) {
                JunkScanner.getInstance(getContext()).startTempScan(StoragePaths.externalStorageRoot, this);
            } else {
                MediaStoreScanner.getInstance(getContext()).scanTempFiles(this);
            }

            // onComplete passes -1 for both sizes. An exception in either scan skips this call,
            // because the catch below swallows it.
            if (getListener() != null)
                getListener().onComplete(getContext(), this, -1L, -1L);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void cleanPaths(List... paths) {
        // Only the first list is deleted; any further lists are ignored.
        if (paths.length > 0) {
            for (int i = 0; i < paths[0].size(); i++) {
                CleanHelper.deletePath((String) paths[0].get(i));
            }
        }
    }

    @Override
    public void onFileFound(int junkType, File file) {
        if (isCancelled()) return;
        //不存储路径
        if (file.isDirectory()) return;

        // The index counts up from 0 across calls while the total stays at batchSize, so the index
        // passes the total when more than 3000 files are reported.
        TaskProgress progress = new TaskProgress(this);
        progress.setMessage(file.getAbsolutePath());
        progress.setIndex(index++);
        progress.setTotal(batchSize);

        // Only the temp codes get a CacheFileInfo payload; other types still produce a progress
        // step, with no payload set.
        if (junkType == 0
                || junkType == 3
                || junkType == 2) {
            CacheFileInfo info = new CacheFileInfo(file.getAbsolutePath(), file.getName(), file.length());
            progress.setPayload(info);
        }

        if(getListener() != null)
            getListener().onItemDone(progress);
    }
}
