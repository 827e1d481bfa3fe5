/*
 * Walks a directory tree breadth first and adds up File.length() of the root and of every entry it
 * lists, reporting entries to an optional FileListener. A Vector acts as the queue of directories
 * still to list. The public cancelled flag is checked before each dequeue and each entry, and
 * finished is set only when the queue drains. totalSize accumulates across calls and is never
 * reset here.
 */
package app.cache.clean;

import android.content.Context;
import android.text.TextUtils;

import app.clean.SystemTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DirectorySizer {
    public long totalSize;
    public FileListener listener = null;
    /**
     * Set from outside to stop a scan; a cancelled scan returns early without marking finished.
     */
    public boolean cancelled = false;
    public boolean finished = false;
    public List<String> excludedPaths = new ArrayList<>();

    public DirectorySizer(Context context) {
    }

    /*
     * ScanFile Path
     */
    public void scanPath(String path) {
        // Empty or nonexistent paths return at once, leaving totalSize and finished unchanged.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File root = new File(path);
        if (!root.exists()) {
            return;
        }

        long[] info = SystemTools.getStorageInfo(path);
        long blockSize = info[2];
        Vector<File> directories = new Vector<File>();
        directories.addElement(root);
        File currentDirectory;
        File[] contents;
        while (directories.size() > 0) {
            if (isCancelled()) {
                return;
            }
            // Taking the head of the queue gives breadth-first order.
            currentDirectory = directories.firstElement();
            directories.removeElement(currentDirectory);

            if (currentDirectory == null) {
                continue;
            }

            // Entries below the root were counted when their parent was listed.
            long fileSize = currentDirectory == root ? currentDirectory.length() : 0;
            totalSize = totalSize + fileSize;

            // Only readable directories are listed; a root that is a plain file, or an unreadable
            // directory, goes to the else branch and is reported itself.
            if (currentDirectory.isDirectory() && currentDirectory.canRead()) {
                contents = currentDirectory.listFiles();
                // listFiles() returns null on an I/O error, and that directory is then skipped.
                if (contents == null) {
                    continue;
                }
                for (File currentFile : contents) {
                    if (isCancelled()) {
                        return;
                    }
                    if (currentFile == null) {
                        continue;
                    }
                    // Every child's length is added before the exclusion check, so an excluded
                    // directory's own length still counts.
                    long currentFileSize = currentFile.length();
                    totalSize = totalSize + currentFileSize;

                    if (currentFile.isDirectory()) {
                        // excludedPaths (empty unless filled before scanning) must match absolute
                        // paths exactly. Excluded directories are neither walked nor reported.
                        if (!excludedPaths.contains(currentFile.getAbsolutePath())) {
                            directories.addElement(currentFile);
                            if (listener != null && !isCancelled()) {
                                listener.onFileFound(currentFile);
                            }
                        }
                    } else {
                        // Files are reported but never queued.
                        if (listener != null && !isCancelled()) {
                            listener.onFileFound(currentFile);
                        }
                    }
                }
            } else {
                if (listener != null && !isCancelled()) {
                    listener.onFileFound(currentDirectory);
                }
            }
        }
        if (directories.size() == 0) {
            setFinished(true);
        }
        directories.removeAllElements();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public DirectorySizer setListener(final FileListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
