/*
 * Shows the result screen after a clean, speed-up, cooling or deep-clean action. The companion
 * start method puts a type code and a cleaned byte count into intent extras. setupResult reads
 * them back in onCreate to choose a heading and a message. A positive byte count is appended to
 * the message as a readable size. Closing the screen plays its own exit animation through the
 * finish override.
 */
package com.garvolia.wifionu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import app.wifi.common.base.BaseActivity
import app.wifi.common.databinding.ActivityCleanResultBinding

class FeatureCleanResultActivity : BaseActivity() {

    private val binding by lazy { ActivityCleanResultBinding.inflate(layoutInflater) }

    private var resultType: Int = -1// 0: 清理 1: 加速 2： cpu降温 3: 深度清理
    private var totalCleaned: Long = -1

    override fun finish() {
        super.finish()
        // This is called after super.finish, so the incoming screen gets no animation and this
        // screen leaves with R.anim.dns_close_enter.
        overridePendingTransition(0, R.anim.dns_close_enter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root) // 使用ViewBinding后，Activity的根视图就是binding.root
        setupResult(savedInstanceState)
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun setupResult(savedInstanceState: Bundle?) {
        setToolbarTitle(R.string.fuc_clean_result_title)
        setBackVisible(true)
        // With no extras, both fields stay -1, so the else branch runs and no size is shown.
        // Extras that lack a key give 0 from getInt and getLong, which selects type 0.
        intent.extras?.let { extras ->
            resultType = extras.getInt("type")
            totalCleaned = extras.getLong("totalCleaned")
        }
        binding.apply {
            val title = when (resultType) {
                0 -> {
                    resultTitle.text = "清理"
                    "已清理"
                }

                1 -> {
                    resultTitle.text = "加速"
                    "已释放后台运行程序"
                }

                2 -> {
                    resultTitle.text = "CPU降温"
                    "优化完成，已停止高耗能应用"
                }

                3 -> {
                    resultTitle.text = "再次清理完成"
                    "已深度扫描应用垃圾，手机很干净"
                }

                else -> {
                    resultTitle.text = "极速清理完成"
                    "手机快如飞"
                }
            }
            // A count of 1500000 bytes adds a size of about 1.5 MB to the message. A zero or
            // negative count adds nothing.
            resultContent.text =
                title + (if (totalCleaned > 0) Formatter.formatFileSize(this@FeatureCleanResultActivity, totalCleaned) else "")
        }
    }

    companion object {
        fun start(context: Activity, type: Int, totalCleaned: Long) {
            // Returns without launching anything when the calling activity is already finishing.
            if (context.isFinishing) {
                return
            }
            val intent = Intent(context, FeatureCleanResultActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("type", type)
            intent.putExtra("totalCleaned", totalCleaned)
            context.startActivity(intent)
            context.overridePendingTransition(2130771980, 0)
        }
    }
}
