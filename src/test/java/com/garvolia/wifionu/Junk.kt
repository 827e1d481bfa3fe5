/*
 * Test fixtures for the stubbed phone: installPackage registers a package with the shadow package
 * manager, and each Junk instance writes one sample of every junk kind, plus one file that is not
 * junk, under Phone.storage and installs the junk package.
 */
package com.garvolia.wifionu

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageStats
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.Phone
import java.io.File

const val JUNK_PACKAGE = "com.example.junk"

/** Installs a package labelled label, of uid, whose storage statistics show cacheBytes of cache. */
fun installPackage(packageName: String, cacheBytes: Long = 0, label: String = packageName, uid: Int = 0) {
    val info = PackageInfo().apply {
        this.packageName = packageName
        applicationInfo = ApplicationInfo().apply {
            this.packageName = packageName
            nonLocalizedLabel = label
            this.uid = uid
            // Marked installed, so the package shows up in installed-app queries.
            flags = ApplicationInfo.FLAG_INSTALLED
        }
    }
    // The cache size goes into legacy PackageStats; StorageStats stays empty unless a test adds
    // it.
    shadowOf(RuntimeEnvironment.getApplication().packageManager)
        .addPackage(info, PackageStats(packageName).apply { cacheSize = cacheBytes })
}

/** One piece of each kind of junk on the phone's storage, and a file that is not junk. */
class Junk {
    val temp = file("Download/report.tmp", 1000)
    val thumbnail = file("DCIM/.thumbnails/1.jpg", 2000)
    val imageCache = file("Pictures/.imagecache/x.png", 1800)
    val emptyFolder = File(Phone.storage, "Empty").apply { mkdirs() }
    /**
     * Not created here; the cache file below makes it through mkdirs, and it stays out of all
     * because its size is reported as a folder.
     */
    val cacheFolder = File(Phone.storage, "Android/data/$JUNK_PACKAGE/cache")
    val cacheFile = file("Android/data/$JUNK_PACKAGE/cache/images/a.bin", 3000)
    val kept = file("Music/song.mp3", 4000)
    val all = listOf(temp, thumbnail, imageCache, emptyFolder, cacheFile)

    init {
        installPackage(JUNK_PACKAGE, 40 * 1024)
    }

    private fun file(path: String, size: Int) =
        File(Phone.storage, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }
}
