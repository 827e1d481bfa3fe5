/*
 * Robolectric tests of the cleaning engine on the stubbed phone. Each test calls Phone.setUp first
 * and usually lays out Junk, then drives CleanHelper or a single task. Reports gathers every item
 * the tasks hand to their listener, keyed by task class and item, so the test can compare exact
 * sizes. The later tests pin down the cache threshold, the file categories and the SQL clause
 * builders on their own.
 */
package com.garvolia.wifionu

import android.app.ActivityManager
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import android.os.storage.StorageManager
import app.cache.clean.AppCacheInfo
import app.cache.clean.BaseCacheTask
import app.cache.clean.CacheCleaner
import app.cache.clean.CacheFileClassifier
import app.cache.clean.CacheFileInfo
import app.cache.clean.CacheTaskListener
import app.cache.clean.ExternalCacheScanner
import app.cache.clean.MediaStoreScanner
import app.cache.clean.SqlClauses
import app.clean.CleanHelper
import c.c.command.CacheItem
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.Phone
import java.io.File
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class CleanEngineTest {
    private val app = RuntimeEnvironment.getApplication()

    /** What the tasks report: "task:item" to bytes. */
    private class Reports : CacheTaskListener {
        // A List payload fans out into one entry per CacheItem, and every other payload adds a
        // single entry.
        val items = mutableListOf<Pair<String, Long>>()
        override fun onItemDone(progress: BaseCacheTask.TaskProgress) {
            val task = progress.task.javaClass.simpleName
            when (val item = progress.payload) {
                is List<*> -> item.forEach { items += "$task:${(it as CacheItem).packageName}" to it.size }
                is CacheFileInfo -> items += "$task:${item.path}" to item.size
                is ExternalCacheScanner.ScanResult -> items += "$task:${item.path}" to item.size
                is AppCacheInfo -> items += "$task:${item.packageName}" to item.cacheSize
            }
        }
        override fun onItemStart(progress: BaseCacheTask.TaskProgress) {}
        override fun onComplete(context: Context, task: BaseCacheTask, arg1: Long, arg2: Long) {}
        override fun onBegin(context: Context, task: BaseCacheTask, arg1: Long, arg2: Long) {}
    }

    private fun startClean(reports: Reports): Long {
        // Stays -1 unless the callback reports done before startClean returns, so a missing or
        // late final report fails the size assertions.
        var total = -1L
        CleanHelper.startClean(app, reports) { done, _, size -> if (done) total = size }
        return total
    }

    @Test
    fun `startClean reports each task's item and their sum, and fillTaskData deletes them`() {
        Phone.setUp()
        val junk = Junk()
        // Measured before the run, because the folder is deleted and a directory's length depends
        // on the file system.
        val emptyFolderSize = junk.emptyFolder.length()
        val reports = Reports()

        val total = startClean(reports)

        // The sum is 40960 + 1000 + 3000 + 2000 + 1800 + 3000 = 51760 bytes plus the empty folder;
        // the cache file and its folder are each counted by their own task.
        val expected = setOf(
            "CacheCleaner:$JUNK_PACKAGE" to 40 * 1024L,
            "ListScanTask:${junk.temp}" to 1000L,
            "ListScanTask:${junk.cacheFile}" to 3000L,
            "SizedScanTask:${junk.thumbnail}" to 2000L,
            "SizedScanTask:${junk.imageCache}" to 1800L,
            "DirectoryCacheScanner:${junk.emptyFolder}" to emptyFolderSize,
            "ExternalCacheScanner:${junk.cacheFolder}" to 3000L,
        )
        // Compared as sets, so the order of reports is free and repeats collapse.
        assertEquals(expected, reports.items.toSet())
        assertEquals(expected.sumOf { it.second }, total)

        CleanHelper.fillTaskData()
        // all leaves out the cache folder; only the listed junk must go, and the music file must
        // stay.
        junk.all.forEach { assertFalse("$it is left", it.exists()) }
        assertTrue(junk.kept.exists())
    }

    @Test
    fun `during the cool-down startClean reports the saved bytes and runs no scan`() {
        Phone.setUp()
        Junk()
        val first = startClean(Reports())
        // Written after the first run, so only a real second scan could count it.
        File(Phone.storage, "Download/later.tmp").writeBytes(ByteArray(500))
        val reports = Reports()

        val second = startClean(reports)

        assertTrue(first > 0)
        assertEquals(first, second)
        // Within the cool-down, only the running-process cleaner reports, and with zero bytes.
        assertTrue(reports.items.toString(), reports.items.all { it.first.startsWith("RunningProcessCleaner:") && it.second == 0L })

        CleanHelper.fillTaskData()
        // The shadow records the last package passed to killBackgroundProcesses, so fillTaskData
        // still stops the junk app's process.
        assertEquals(JUNK_PACKAGE, shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
    }

    @Test
    fun `AppCacheInfo measures the cache of the app's uid, whichever way the app was found`() {
        Phone.setUp()
        // PackageStats holds no cache here; the 5000 bytes exist only in StorageStats, so each
        // source has to reach StorageStatsManager through uid 10123.
        installPackage(JUNK_PACKAGE, uid = 10123)
        shadowOf(app.getSystemService(StorageStatsManager::class.java))
            .addStorageStats(StorageManager.UUID_DEFAULT, JUNK_PACKAGE, Process.myUserHandle(), StorageStats().apply { cacheBytes = 5000 })

        val sources = listOf(
            ActivityManager.RunningAppProcessInfo(JUNK_PACKAGE, 4321, arrayOf(JUNK_PACKAGE)).apply { uid = 10123 },
            ActivityManager.RunningServiceInfo().apply { pid = 4321; uid = 10123; service = ComponentName(JUNK_PACKAGE, "Sync") },
            ApplicationInfo().apply { packageName = JUNK_PACKAGE; uid = 10123 },
        )
        // The source's class name is the failure message, showing which of the three paths went
        // wrong.
        sources.forEach { assertEquals(it.javaClass.simpleName, 5000L, AppCacheInfo.fromObject(app, it).cacheSize) }
    }

    @Test
    fun `CacheCleaner reports app caches from 30 KB on`() {
        Phone.setUp()
        // 30719 bytes against 30720: the threshold includes exactly 30 KB.
        installPackage("com.example.small", 30 * 1024 - 1)
        installPackage("com.example.large", 30 * 1024)
        val reports = Reports()

        CacheCleaner(app).apply { setListener(reports) }.execute()

        assertEquals(listOf("CacheCleaner:com.example.large" to 30 * 1024L), reports.items)
    }

    @Test
    fun `CacheFileClassifier sorts files into the junk categories`() {
        Phone.setUp()
        // setLength makes a file of the given size without writing it, so the 10 MB + 1 file below
        // stays cheap.
        fun file(path: String, size: Long = 10) = File(Phone.storage, path).apply {
            parentFile!!.mkdirs()
            RandomAccessFile(this, "rw").use { it.setLength(size) }
        }

        assertEquals(0, CacheFileClassifier.classify(file("app/cache/a.dat")))
        assertEquals(1, CacheFileClassifier.classify(file("Pictures/thumbnails/b.jpg")))
        assertEquals(2, CacheFileClassifier.classify(file("lost.dir/c")))
        assertEquals(2, CacheFileClassifier.classify(file("LOST.DIR/c")))
        assertEquals(3, CacheFileClassifier.classify(file("logs/d.txt")))
        assertEquals(4, CacheFileClassifier.classify(File(Phone.storage, "Empty").apply { mkdirs() }))
        assertEquals(5, CacheFileClassifier.classify(file("e.apk")))
        // 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte over 10 MB.
        assertEquals(6, CacheFileClassifier.classify(file("big.iso", 10L * 1024 * 1024 + 1)))
        assertEquals(-1, CacheFileClassifier.classify(file("notes.txt")))
        // Only a folder named exactly cache counts; cachedata does not.
        assertEquals(-1, CacheFileClassifier.classify(file("cachedata/f.dat")))
        // Pictures now holds thumbnails/b.jpg, so it is not empty and falls in no category.
        assertEquals(-1, CacheFileClassifier.classify(File(Phone.storage, "Pictures")))
    }

    @Test
    fun `SqlClauses and Selection build the clauses and keep each argument with its clause`() {
        assertEquals("(_data not like ? and _data not like ?)", SqlClauses.joinNotLikeClauses(2, SqlClauses.andSeparator()))
        assertEquals("(_data like ? or _data like ?)", SqlClauses.orLikeClausesFor(arrayOf("a", "b")))
        assertEquals("_id not in (select distinct parent from files)", SqlClauses.notInSubquery("_id", "parent"))
        assertArrayEquals(arrayOf("a", "b"), SqlClauses.concatArgs(arrayOf("a"), arrayOf("b")))
        // A null side counts as empty, and null on both sides gives null.
        assertArrayEquals(arrayOf("b"), SqlClauses.concatArgs(null, arrayOf("b")))
        assertNull(SqlClauses.concatArgs(null, null))

        // Nested Selections join their clauses with and and chain their args in the same order, so
        // each ? keeps its own value.
        val joined = MediaStoreScanner.Selection(
            MediaStoreScanner.Selection("(a=?)", arrayOf("1")),
            MediaStoreScanner.Selection("(b=?)", arrayOf("2"))
        )
        assertEquals("(a=?) and (b=?)", joined.clause)
        assertArrayEquals(arrayOf("1", "2"), joined.args)
    }
}
