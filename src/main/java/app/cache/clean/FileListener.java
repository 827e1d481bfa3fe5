package app.cache.clean;

import java.io.File;

/**
 * Interface definition for a callback to be invoked regularly as file size is being calculated
 */
public interface FileListener {
    /**
     * Called on the scanning thread for each file and each directory that is not excluded.
     */
    public void onFileFound(File file);
}
