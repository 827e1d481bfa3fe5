// Stand-in for the phone's media provider (the "media" authority), which Robolectric lacks: a
// `files` table (_id, _data, parent, _size) in SQLite, filled from the files and folders under the
// external storage directory at each query, which runs the selection and its arguments as given.
// A thumbnails query is answered from the files under DCIM/.thumbnails only, where the phone keeps
// the thumbnails it made. PhonePackageManager resolves "media" to it.
package stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import java.io.File

class MediaStoreProvider : ContentProvider() {
    private val db: SQLiteDatabase by lazy {
        SQLiteDatabase.create(null).apply {
            execSQL("create table files (_id integer primary key autoincrement, _data text, parent integer, _size integer)")
        }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        db.delete("files", null, null)
        val root = Environment.getExternalStorageDirectory()
        index(if (uri.lastPathSegment == "thumbnails") File(root, "DCIM/.thumbnails") else root, 0)
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder)
    }

    private fun index(dir: File, parentId: Long) {
        for (file in dir.listFiles().orEmpty()) {
            val id = db.insert("files", null, ContentValues().apply {
                put("_data", file.absolutePath)
                put("parent", parentId)
                put("_size", if (file.isDirectory) 0 else file.length())
            })
            if (file.isDirectory) index(file, id)
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
