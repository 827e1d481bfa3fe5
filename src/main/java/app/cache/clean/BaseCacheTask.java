/*
 * Base class for the cache tasks. It holds the context, name, listener and a cancelled flag, and
 * implements CacheTaskListener itself with empty callbacks. Subclasses override execute to scan
 * and cleanPaths to delete or stop what was found. They report through notifyBegin, notifyComplete
 * or direct listener calls that carry TaskProgress objects. Each notify method checks for a null
 * listener, so a task with no listener runs without reporting.
 */
package app.cache.clean;

import android.content.Context;

import java.util.List;

public abstract class BaseCacheTask implements CacheTaskListener {
    public CacheTaskListener listener;
    public String taskName;
    public Context context;

    /**
     * Starts false; subclass loops poll it between items and stop early when it is true.
     */
    public boolean cancelled;

    public BaseCacheTask(Context context) {
        cancelled = false;
        setContext(context);
    }

    public void setCancelled(boolean value) {

    }

    public CacheTaskListener getListener() {
        return listener;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Forwards to the listener with this task as the source. Each subclass sets the meaning of the
     * two numbers: RunningProcessCleaner passes the package count and total bytes, and the
     * scanners pass -1, -1 directly.
     */
    public void notifyComplete(Context context, long arg1, long arg2) {
        if (getListener() != null) {
            getListener().onComplete(context, this, arg1, arg2);
        }
    }

    /**
     * RunningProcessCleaner calls this after stopping packages, not before, passing the count
     * stopped and elapsed milliseconds, or 0, 0 when it skipped the work.
     */
    public void notifyBegin(Context context, long arg1, long arg2) {
        if (getListener() != null) {
            getListener().onBegin(context, this, arg1, arg2);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setListener(CacheTaskListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public String getTaskName() {
        return taskName;
    }

    @Override
    public void onItemStart(TaskProgress progress) {

    }

    @Override
    public void onComplete(Context context, BaseCacheTask task, long arg1, long arg2) {

    }

    @Override
    public void onItemDone(TaskProgress progress) {

    }

    @Override
    public void onBegin(Context context, BaseCacheTask task, long arg1, long arg2) {

    }

    public void execute() {
    }

    public void cleanPaths(List... paths) {
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing task instance. Index, total
     * and size are free-form numbers whose meaning each sender chooses, for example elapsed
     * milliseconds in index.
     */
    public class TaskProgress {

        public BaseCacheTask task;
        public Object payload;

        public String message;
        public int index;
        public int total;
        public long size;

        public TaskProgress(BaseCacheTask task) {
            setTask(task);
        }

        /**
         * Prints index and total under the labels arg1 and arg2.
         */
        @Override
        public String toString() {
            return "Progress{" +
                    "command=" + task +
                    ", obj=" + payload +
                    ", msg='" + message + '\'' +
                    ", arg1=" + index +
                    ", arg2=" + total +
                    ", size=" + size +
                    '}';
        }

        public BaseCacheTask getTask() {
            return task;
        }

        public String getMessage() {
            return message;
        }

        public Object getPayload() {
            return payload;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTask(BaseCacheTask task) {
            this.task = task;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPayload(Object payload) {
            this.payload = payload;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
