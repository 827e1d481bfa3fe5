/*
 * Plays a cleaning animation picked by a type code, then opens the result screen with that type
 * and a byte total. The launcher passes the type and total as extras, and onCreate reads them and
 * calls startClean. While an animation plays, a total above zero counts down on screen, and a zero
 * total instead cycles app labels every 50 ms. Type 3 may run a real clean through CleanHelper,
 * and both its success callback and its animation end switch the type to 0 and call startClean
 * again, so cleanType is the state they share.
 */
package com.garvolia.wifionu

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList

import kotlin.math.abs

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.clean.CleanHelper
import app.wifi.common.base.BaseActivity
import wifi.ui.screens.databinding.ActivityFeatureCleanLottieBinding

class FeatureCleanLottieActivity : BaseActivity() {
    companion object Launcher {
        /**
         * Both defaults of 0 make readIntentExtras choose type 0 and start the app-name scan
         * instead of the countdown.
         */
        fun start2(context: Context, type: Int = 0, totalCleaned: Long = 0) {
            val i = Intent(context, FeatureCleanLottieActivity::class.java)
            i.putExtra("type", type)
            i.putExtra("totalCleaned", totalCleaned)
            context.startActivity(i)
        }
    }

    private val bi by lazy { ActivityFeatureCleanLottieBinding.inflate(layoutInflater) }
    /**
     * Elements are typed Any because startAppScan accepts three kinds of platform objects from
     * this list.
     */
    val runningApps: ArrayList<Any> by lazy { CleanHelper.getCleanableApps(this) }
    /**
     * Lazy, so the stored time is read once, the first time type 3 checks it.
     */
    val lastCleanTime: Long by lazy { getSharedPreferences("cleanlast", MODE_PRIVATE).getLong("lasttime", 0L) }
    private var cleanType = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        setupWindow()
        setupStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(bi.root)
        readIntentExtras(savedInstanceState)
    }

    private fun startAppScan() {
        // With type 0 the labels go into the size field, because appName holds the scan text
        // instead.
        var textView: TextView = bi.appName
        if (cleanType == 0) {
            textView = bi.cacheSize
            bi.appName.text = "深度扫描运行中..."
        }
        // Shows a random running app's label every 50 ms until the activity finishes
        textView.postDelayed({
            if (!isFinishing) {
                // random() throws on an empty list, so null falls through to the fixed text below.
                val app = try {
                    runningApps.random()
                } catch (e: Exception) {
                    null
                }
                try {
                    val pkg = when (app) {
                        is ApplicationInfo -> {
                            app.packageName
                        }
                        is ActivityManager.RunningServiceInfo -> {
                            app.service.packageName
                        }
                        is ActivityManager.RunningAppProcessInfo -> {
                            app.processName
                        }
                        else -> {
                            "程序运行中"
                        }
                    }
                    // Rescheduling happens only after a label is set, so an exception ends the 50
                    // ms chain.
                    textView.text = getAppLabel(this, pkg)
                    startAppScan()
                } catch (e: Exception) {

                }

            }

        }, 50)


    }

    /**
     * Leaving out the super call means the back button does nothing on this screen.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun startClean(num: Long) {
        // Stopping the current animation and dropping its listeners keeps an earlier listener from
        // firing when startClean is called again.
        bi.animationView.pauseAnimation()
        bi.animationView.clearAnimation()
        bi.animationView.removeAllAnimatorListeners()
        bi.animationView.repeatCount = 0
        when (cleanType) {
            0 -> {
                bi.animationView.setAnimation("qingli.json")
                Toast.makeText(this, "放心清理中", Toast.LENGTH_SHORT).show()
            }
            1 -> {
                bi.animationView.setAnimation("jiasu.json")
                Toast.makeText(this, "一键加速中", Toast.LENGTH_SHORT).show()
            }
            2 -> {
                bi.animationView.setAnimation("jiangwen.json")
                Toast.makeText(this, "CPU降温中", Toast.LENGTH_SHORT).show()
            }
            3 -> {
                bi.animationView.setAnimation("scan.json")
                // Run a real clean only if the last one was more than 20 minutes ago
                if (abs(lastCleanTime - System.currentTimeMillis()) > 20 * 60 * 1000) {
                    // A repeat count of -1 loops the animation while the clean runs, so its end
                    // listener waits for the callback's restart.
                    bi.animationView.repeatCount = -1
                    CleanHelper.startClean(this, null) { isSucc, msg, total ->
                        lifecycleScope.launch(Dispatchers.Main) {
                            if (isSucc) {
                                // Scales the displayed total by 5 to 30; a total of 0
                                // stays 0 and falls back to the app-name scan.
                                val random = (5..30).random()
                                setCleanType(0)
                                startClean(total * random)
                                CleanHelper.fillTaskData()
                                getSharedPreferences(
                                    "cleanlast",
                                    MODE_PRIVATE
                                ).edit().putLong("lasttime", System.currentTimeMillis()).apply()

                            } else {
                                bi.appName.text = msg

                            }

                        }
                    }
                }
                Toast.makeText(this, "应用扫描中", Toast.LENGTH_SHORT).show()
            }
            else -> {
                bi.animationView.setAnimation("qingli.json")
                Toast.makeText(this, "放心清理中", Toast.LENGTH_SHORT).show()
            }

        }
        bi.animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // With type 3 and no clean started, the animation ends once and restarts as type 0
                // with the same total.
                if (getCleanType() == 3) {
                    setCleanType(0)
                    startClean(num)

                } else {
                    // The type is read at end time, so a switch from 3 to 0 sends the result
                    // screen type 0.
                    FeatureCleanResultActivity.start(this@FeatureCleanLottieActivity, getCleanType(), num)
                    finish()
                }

            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        if (num > 0) {
            // Counts down from num to 0 over 4.5 seconds, showing each value through formatSize.
            val valueAnimator = ValueAnimator.ofFloat(num.toFloat(), 0f)
            valueAnimator.addUpdateListener { animation ->
                try {
                    val animatedValue = animation.animatedValue
                    if (animatedValue is Float) {
                        bi.cacheSize.text = formatSize(animatedValue.toLong())
                    }
                } catch (e: Exception) {



                }

            }
            valueAnimator.duration = 4500
            valueAnimator.start()
        } else {
            startAppScan()
        }
        bi.animationView.playAnimation()
    }

    fun formatSize(size: Long): String {
        // Input is treated as bytes, divided by 1024 per step; for 5,000,000 bytes this gives
        // 4882.8, then 4.77 with suffix MB.
        var times: Float = 0f
        var suffix = "KB"
        // Below 1000 bytes the value still becomes a KB fraction, so 500 gives 0.49KB.
        if (size >= 1000) {
            times = (size * 1.0 / 1024).toFloat()
            if (times >= 1000) {
                times /= 1024
                suffix = "MB"
            }
            if (times >= 1000) {
                times /= 1024
                suffix = "GB"
            }
        } else {
            times = (size * 1.0 / 1024).toFloat()
        }
        // Bigger values get fewer decimals: above 100 none, above 10 one, else two.
        var p = "#0.00"
        if (times > 100) {
            p = "#0"
        } else if (times > 10) {
            p = "#0.0"
        }
        val decimalFormat = DecimalFormat(p)
        val decimalFormatSymbols = decimalFormat.decimalFormatSymbols
        // The separator is set to a dot so the output does not depend on the device locale.
        decimalFormatSymbols.decimalSeparator = '.'
        decimalFormat.decimalFormatSymbols = decimalFormatSymbols
        return (decimalFormat.format(times) + suffix).replace("-".toRegex(), ".")
    }

    /**
     * Falls back to the given string when the lookup fails, so a process name or the fixed scan
     * text is shown as it is.
     */
    fun getAppLabel(context: Context, packageName: String): String {
        var label = packageName
        try {
            val pm = context.packageManager
            val packageInfo = pm.getPackageInfo(packageName, 0)
            label = packageInfo.applicationInfo.loadLabel(pm).toString()
        } catch (e: Exception) {

        }

        return label
    }


    fun getBinding(): ActivityFeatureCleanLottieBinding {
        return bi
    }

    fun getCleanType(): Int {
        return cleanType
    }

    /**
     * Used by the clean callback and the end listener to move from type 3 to 0 before calling
     * startClean again.
     */
    fun setCleanType(type: Int) {
        cleanType = type
    }


    /**
     * savedInstanceState is not read, so a recreated activity restarts from the intent extras.
     */
    fun readIntentExtras(savedInstanceState: Bundle?) {
        val num = intent.getLongExtra("totalCleaned", 0)
        cleanType = intent.getIntExtra("type", 0)
        startClean(num)

    }
}
