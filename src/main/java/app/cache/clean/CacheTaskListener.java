/*
 * Callbacks that tasks use to report progress: per-item start and done with a TaskProgress, and
 * whole-task begin and complete with two numbers.
 */
package app.cache.clean;

import android.content.Context;

public interface CacheTaskListener {

	void onItemStart(BaseCacheTask.TaskProgress progress );

	void onComplete(Context context, BaseCacheTask task, long arg1, long arg2);

	void onItemDone(BaseCacheTask.TaskProgress  progress );

	void onBegin(Context context, BaseCacheTask task, long arg1, long arg2);
}
