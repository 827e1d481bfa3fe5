/*
 * Closes a cursor, swallowing any exception, including one from a null cursor.
 */
package app.cache.clean;

import android.database.Cursor;

public class Cursors {

    public static void closeQuietly(final Cursor cursor) {
        try {
            cursor.close();
        } catch (Exception e) {
        }
    }
}
