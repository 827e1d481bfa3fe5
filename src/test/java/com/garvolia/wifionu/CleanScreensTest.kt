/*
 * Robolectric tests of the boost, cooling and deep-clean screens, started from the main screen.
 * clean() plays the animation screen by stepping frames, lets a check run midway, and then opens
 * the result screen it started so its extras and texts can be read. The deep-clean test also
 * checks the files on the stubbed storage and the repeat run within the cool-down.
 */
package com.garvolia.wifionu

import android.text.format.Formatter
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.Phone
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CleanScreensTest {

    /** start2 from the main screen, played to its end; the result screen it opens. */
    private fun clean(main: MainActivity, type: Int, whilePlaying: (FeatureCleanLottieActivity) -> Unit = {}): FeatureCleanResultActivity {
        FeatureCleanLottieActivity.start2(main, type)
        val lottie = showStarted(main, FeatureCleanLottieActivity::class.java)
        // The first 500 ms lets the app name show; after the next 3000 ms the animation screen
        // must already be finishing.
        Phone.frames(lottie, 500)
        whilePlaying(lottie)
        Phone.frames(lottie, 3000)
        assertTrue(lottie.isFinishing)
        return showStarted(lottie, FeatureCleanResultActivity::class.java)
    }

    @Test
    fun `J10 boost and CPU cooling play, cycle app names and end in their result`() {
        Phone.setUp()
        installPackage("com.example.game", label = "Game")
        val main = launchMain()

        for ((type, title, text) in listOf(Triple(1, "加速", "已释放后台运行程序"), Triple(2, "CPU降温", "优化完成，已停止高耗能应用"))) {
            val result = clean(main, type) { assertEquals("Game", it.window.decorView.text(R.id.app_name)) }
            // The result screen gets the same type it was started with.
            assertEquals(type, result.intent.getIntExtra("type", -1))
            assertEquals(title, result.window.decorView.text(R.id.result_title))
            assertEquals(text, result.window.decorView.text(R.id.result_content))
        }
    }

    @Test
    fun `J11 a deep clean deletes the junk and shows the result, and not again within 20 minutes`() {
        Phone.setUp()
        val junk = Junk()
        // The same sum as in the engine test: 51760 bytes plus the empty folder.
        val total = 40 * 1024 + 1000 + 3000 + 2000 + 1800 + junk.emptyFolder.length() + 3000
        val main = launchMain()

        val result = clean(main, 3)
        junk.all.forEach { assertFalse("$it is left", it.exists()) }
        assertTrue(junk.kept.exists())
        // A deep clean opens its result as type 0.
        assertEquals(0, result.intent.getIntExtra("type", -1))
        val counted = result.intent.getLongExtra("totalCleaned", 0)
        // The shown amount only needs to be a whole multiple of 5 to 30 times the real one: with a
        // folder of 0 bytes, any value from 258800 to 1552800 in steps of 51760 passes.
        assertTrue("$counted of $total", counted % total == 0L && counted / total in 5..30)

        val later = File(Phone.storage, "Download/later.tmp").apply { writeBytes(ByteArray(500)) }
        clean(main, 3)
        // The second run falls in the cool-down and deletes nothing.
        assertTrue(later.exists())
    }

    @Test
    fun `J12 the result screen shows the else text without extras, and appends a size above 0`() {
        Phone.setUp()
        // Started with no extras, the screen falls back to its else texts.
        val plain = Phone.show(Robolectric.buildActivity(FeatureCleanResultActivity::class.java)).window.decorView
        assertEquals("极速清理完成", plain.text(R.id.result_title))
        assertEquals("手机快如飞", plain.text(R.id.result_content))
        assertEquals("清理结果", plain.text(R.id.toolbar_title))

        val main = launchMain()
        FeatureCleanResultActivity.start(main, 0, 2048)
        val sized = showStarted(main, FeatureCleanResultActivity::class.java)
        // The size is appended as Formatter prints it for this context.
        assertEquals("已清理" + Formatter.formatFileSize(sized, 2048), sized.window.decorView.text(R.id.result_content))
        sized.findViewById<View>(R.id.back_button).performClick()
        assertTrue(sized.isFinishing)
    }
}
