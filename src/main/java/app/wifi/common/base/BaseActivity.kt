package app.wifi.common.base

import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.garvolia.wifionu.R

/**
 * The one base screen. A screen whose own layout holds toolbar_title and back_button gets its
 * title and back button through setToolbarTitle and setBackVisible.
 */
open class BaseActivity : AppCompatActivity() {

    fun setToolbarTitle(@StringRes title: Int) {
        findViewById<TextView>(R.id.toolbar_title)?.setText(title)
    }

    fun setToolbarTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.toolbar_title)?.text = title
    }

    fun setBackVisible(visible: Boolean) {
        findViewById<View>(R.id.back_button)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Keeps the screen on while the screen runs. */
    fun setupWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Status bar in the app's dark primary colour. */
    fun setupStatusBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.primary_dark)
    }
}
