package app.clean;

import android.os.Environment;
import android.os.StatFs;

public class SystemTools {

    /** Free bytes of the data partition. */
    public static long getFreeStorageBytes() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /** Total bytes, available bytes and block size of the file system that holds path. */
    public static long[] getStorageInfo(String path) {
        StatFs stat = new StatFs(path);
        return new long[]{stat.getTotalBytes(), stat.getAvailableBytes(), stat.getBlockSizeLong()};
    }
}
