/*
 * Settings screen whose two buttons open the in-app web view. One shows the privacy policy and the
 * other the user agreement, each using its address from Constants and its own page title. The back
 * button uses the normal back navigation.
 */
package com.garvolia.wifionu

import android.os.Bundle
import app.wifi.common.Constants
import app.wifi.common.base.BaseActivity
import app.wifi.common.databinding.ActivitySettingBinding

class SettingActivity : BaseActivity() {

    private val binding by lazy { ActivitySettingBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root) // 使用ViewBinding后，Activity的根视图就是binding.root
        setupListeners(savedInstanceState)
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupListeners(savedInstanceState: Bundle?) {
        // These listeners are attached in onCreate after setContentView, so the binding's views
        // already exist.
        binding.privacyButton.setOnClickListener {
            WebviewActivity.start(this, "隐私条款", Constants.url_privacy_zh)
        }

        binding.userAgreementButton.setOnClickListener {
            WebviewActivity.start(this, "用户服务协议", Constants.url_user_agreement_zh)
        }
    }
}
