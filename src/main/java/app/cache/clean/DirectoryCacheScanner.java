/*
 * Finds empty directories on external storage and deletes the ones a caller picks. execute hands
 * the walk to JunkScanner or MediaStoreScanner, depending on JunkScanner.isJellyBean. Each hit
 * comes back through onFileFound, which wraps directories in a TaskProgress for the listener.
 */
package app.cache.clean;

import android.content.Context;

import app.clean.CleanHelper;

import java.io.File;
import java.util.List;

public class DirectoryCacheScanner extends BaseCacheTask implements JunkFileListener {

	public int maxItems;
	public int scanIndex;

	public DirectoryCacheScanner(Context context) {
		super(context);
		// Used only as the progress total; nothing stops the scan at this count.
		maxItems = 5 * 1000;
		scanIndex = 0;
	}

	@Override
	public void onFileFound(int type, File file) {
		if (isCancelled()) return;
		if (!file.isDirectory()) return;

		TaskProgress progress = new TaskProgress(this);
		progress.setMessage(file.getAbsolutePath());
		progress.setIndex(scanIndex++);
		progress.setTotal(maxItems);

		// Type 4 matches the classifier's empty-directory category; only those get a CacheFileInfo
		// payload, other directories are reported with a null payload.
		if (type == 4) {
			progress.setPayload(new CacheFileInfo(file.getAbsolutePath(), file.getParentFile().getName() + "/" + file.getName(), file.length()));
		}

		if (getListener() != null) getListener().onItemDone(progress);
	}

	@Override
	public void execute() {
		try {
			if (!JunkScanner.isJellyBean()) {
				JunkScanner.getInstance(getContext()).startScan(StoragePaths.externalStorageRoot, this);
			} else {

				MediaStoreScanner.getInstance(getContext()).scanEmptyDirs(this);
			}
			// Not reached if the scan throws, and the exception is swallowed, so the listener then
			// gets no onComplete.
			if (getListener() != null) {
				getListener().onComplete(getContext(), this, -1, -1);
			}
		} catch (Exception exp) {

		}
	}

	@Override
	public void cleanPaths(List... paths) {
		if (paths.length > 0) {
			// Only the first list is read; any further lists are ignored.
			for (int i = 0; i < paths[0].size(); i++) {
				CleanHelper.deletePath((String) paths[0].get(i));
				JunkScanner.getInstance(getContext()).removeEmptyDir((String) paths[0].get(i));
			}
		}
	}
}
