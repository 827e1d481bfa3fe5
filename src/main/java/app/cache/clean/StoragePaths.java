/*
 * Holds the external storage root path, read once when the class loads.
 */
package app.cache.clean;

import android.os.Environment;

public class StoragePaths {
	public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
}
