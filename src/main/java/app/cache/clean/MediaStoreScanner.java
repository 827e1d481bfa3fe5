/*
 * Finds junk candidates by querying MediaStore's external files and thumbnails tables with LIKE
 * filters on the data path. Each readable match goes to a JunkFileListener with a fixed type code.
 * A Selection holds a clause and its positional arguments. Combining Selections joins the clauses
 * with " and " and appends the arguments in the same order, so each ? keeps its value. Each scan
 * method builds its filter; queryMedia and queryInStorage put a storage-root restriction in front
 * of it, and queryMediaStore runs the query and walks the cursor.
 */
package app.cache.clean;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.garvolia.wifionu.AppApplication;

import java.io.File;
import java.util.Arrays;

/**
 * 基本用法：mediaStore筛选扫描列表
 */
public class MediaStoreScanner extends SqlClauses {

    public static final String TAG = MediaStoreScanner.class.getSimpleName();
    public static final boolean DEBUG = AppApplication.isDebug();

    public static final Uri filesUri = MediaStore.Files.getContentUri("external");
    public static final Uri thumbnailsUri = MediaStore.Images.Thumbnails.getContentUri("external");

    public static MediaStoreScanner instance;
    public Context context;
    public boolean cancelled;
    public static final String backupDir = StoragePaths.externalStorageRoot + "/easyWifiManager/systembackup/";
    /**
     * The % on both sides means this matches any data path that contains the storage root, not
     * only paths that start with it.
     */
    public static final String[] storagePathArgs = new String[]{"%" + StoragePaths.externalStorageRoot + "%"};
    /**
     * Each pattern gets its own _data like ? placeholder, 24 in all, ORed together by
     * scanTempFiles.
     */
    public static final String[] cachePathPatterns = new String[]{
            "%/cache%", "%cache/%", "%.cache%", "%cache.%", "%-cache%", "%cache-%",
            "%/tmp%", "%tmp/%", "%.tmp%", "%tmp.%", "%-tmp%", "%tmp-%",
            "%/temp%", "%temp/%", "%.temp%", "%temp.%", "%-temp%", "%temp-%",
            "%/log", "%log/%", "%.log", "%log.%", "%-log%", "%log-%"
    };
    //thumbnail
    public static final String[] thumbnailPatterns = new String[]{"%thumbnails%", "%iconcache%", "%imgcache%", "%imagecache%"};
    public static final String[] apkPatterns = new String[]{"%.apk"};
    public static final String[] zeroSizeArgs = new String[]{"0"};
    public static final String[] thumbnailDirPatterns = new String[]{"%/DCIM/.thumbnails%"};
    public static final String[] dataColumn = new String[]{MediaStore.Files.FileColumns.DATA};

    /**
     * Row and match counts of the most recent query; every queryMediaStore call overwrites both.
     */
    public int rowCount;
    public int matchedCount;
    //查询条件及参数
    public static class Selection {
        public String clause = "";
        public String[] args = null;

        public Selection(String clause, String[] args) {
            this.clause = clause;
            this.args = args;
        }

        /**
         * With no parts, the clause is empty and args stays null. concatArgs skips null arrays, so
         * a part without arguments adds nothing: joining ("(x like ?)", {"%a%"}) with ("(y)",
         * null) gives "(x like ?) and (y)" with args {"%a%"}.
         */
        public Selection(Selection... params) {
            StringBuilder builder = new StringBuilder();
            int length = params.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    Selection p = params[i];
                    if (i < length - 1) {
                        builder.append(p.clause).append(andSeparator());
                    } else {
                        builder.append(p.clause);
                    }

                    String[] paramArgs = p.args;
                    args = concatArgs(args, paramArgs);
                }
            }
            this.clause = builder.toString();
            if (DEBUG) Log.i(TAG, "SM::SelectionParam " + clause);
            if (DEBUG) Log.i(TAG, "SM::SelectionParam " + Arrays.toString(args));
        }
    }

    public MediaStoreScanner(Context context) {
        this.context = context;
    }

    public static MediaStoreScanner getInstance(Context context) {
        if (null == instance) {
            instance = new MediaStoreScanner(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public final boolean queryDataColumn(Uri uri, Selection params, String sortOrder, int filter, JunkFileListener listener) {
        return queryMediaStore(uri, dataColumn, params, sortOrder, filter, listener);
    }

    /**
     * The storage-root filter goes first, so its argument must come first too. For a root R the
     * selection reads (_data like ?) and <params>, with %R% followed by the params arguments.
     */
    public final boolean queryInStorage(Uri uri, Selection params, String sortOrder, int filter, JunkFileListener listener) {
        String likeClause = likeDataClause();
        likeClause = wrapInParens(likeClause);
        Selection p = new Selection(likeClause, storagePathArgs);

        p = new Selection(p, params);

        return queryDataColumn(uri, p, sortOrder, filter, listener);
    }

    public final boolean queryMediaStore(Uri uri, String[] projection, Selection params, String sortOrder, int filter, final JunkFileListener listener) {
        if (DEBUG) Log.i(TAG, "SM::query ======================= " + filter);
        if (DEBUG) Log.i(TAG, "SM::query selection " + params.clause);
        if (DEBUG) Log.i(TAG, "SM::query args " + Arrays.toString(params.args));

        // A null cursor returns false, the same result as a query with no rows.
        Cursor c = getContext().getContentResolver().query(uri, projection, params.clause, params.args, sortOrder);
        if (c == null) {
            return false;
        }
        int dataCol = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        rowCount = c.getCount();
        matchedCount = 0;

        try {
            if (DEBUG) Log.i(TAG, "SM::query " + uri + ", " + rowCount);

            int i = 0;
            while (c.moveToNext()) {
                if (isCancelled()) {
                    break;
                }

                if(i == rowCount - 1){
                    setLastRow(true);
                } else {
                    setLastRow(false);
                }

                String path = c.getString(dataCol);
                File file = new File(path);

                //空目录回调
                if (file.canRead() && (filter != 4 || isEmptyDir(file)) && listener != null) {
                    matchedCount++;
                    listener.onFileFound(filter, file);
                }
                i++;
            }
        } catch (Throwable ignored) {
        }
        // An exception while walking the cursor ends the loop early, and the cursor is still
        // closed here.
        Cursors.closeQuietly(c);

        // The result says whether the query returned rows, not whether any row passed the checks;
        // scanThumbnails therefore treats a table whose rows all failed as found.
        return 0 < rowCount;
    }

    public final void setLastRow(boolean islast) {

    }

    public final boolean isEmptyDir(File file) {
        // file.list() is null for non-directories and for unreadable directories, so both of these
        // report false.
        if (file == null || !file.canRead()) return false;
        String[] list = file.list();
        if (list != null && list.length == 0) {
            return true;
        }
        return false;
    }

    public final boolean queryMedia(Uri uri, Selection params, String sortOrder, int filter, JunkFileListener listener) {
        String notLikeClauses = andNotLikeClausesFor(new String[]{});
        String[] args = new String[0];
        Selection p = new Selection(notLikeClauses, args);
        // An empty exclusion list adds no clause: "()" is not valid SQL.
        p = args.length > 0 ? new Selection(params, p) : params;
        return queryInStorage(uri, p, sortOrder, filter, listener);
    }

    //find temp files -
    public void scanTempFiles(JunkFileListener listener) {
        // The combined filter is (24 ORed like clauses) and (4 ANDed not-like clauses) and (_data
        // not like ?), with 29 arguments in that order. The storage-root test and its argument are
        // then put in front, and every hit is tagged with type 0.
        Selection cachePaths = new Selection(orLikeClausesFor(cachePathPatterns), cachePathPatterns);

        Selection notThumbnails = new Selection(andNotLikeClausesFor(thumbnailPatterns), thumbnailPatterns);

        Selection notApks = new Selection(andNotLikeClausesFor(apkPatterns), apkPatterns);

        queryMedia(filesUri, new Selection(cachePaths, notThumbnails, notApks), null, 0, listener);
    }

    public void scanThumbnails(JunkFileListener listener) {
        Selection thumbnails = new Selection(orLikeClausesFor(thumbnailPatterns), thumbnailPatterns);

        Selection notApks = new Selection(andNotLikeClausesFor(apkPatterns), apkPatterns);

        Selection notThumbnailDir = new Selection(andNotLikeClausesFor(thumbnailDirPatterns), thumbnailDirPatterns);

        Selection selection = new Selection(thumbnails, notApks);

        // If the thumbnails table gives no rows or no cursor, the files table is searched with the
        // same filter. Otherwise the files table is searched too, leaving out paths under
        // /DCIM/.thumbnails, so the listener can get hits from both tables.
        boolean foundThumbnails = queryMedia(thumbnailsUri, selection, null, 1, listener);
        if (!foundThumbnails) {
            queryMedia(filesUri, selection, null, 1, listener);
        } else {
            selection = new Selection(thumbnails, notApks, notThumbnailDir);
            queryMedia(filesUri, selection, null, 1, listener);
        }
    }

    public void scanEmptyDirs(JunkFileListener listener) {
        String notIn = notInSubquery(_ID, PARENT);
        // Selects rows of size 0 whose _id is not the parent of any row, meaning entries with no
        // indexed children. Filter 4 then makes queryMediaStore confirm on disk that each one is
        // an empty directory.
        String emptyClause = wrapInParens(SIZE + "=?" + andSeparator() + notIn);
        Selection params = new Selection(emptyClause, zeroSizeArgs);
        queryMedia(filesUri, params, null, 4, listener);
    }
}
