/*
 * Shows a page in a WebView. start passes the title and url as extras, which onCreate reads back.
 */
package com.garvolia.wifionu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.wifi.common.base.BaseActivity
import app.wifi.common.databinding.ActivityWebviewBinding

/** Shows the page at the url passed, under the title passed. */
class WebviewActivity : BaseActivity() {

    private val binding by lazy { ActivityWebviewBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // A missing title passes null, which leaves the toolbar title empty.
        setToolbarTitle(intent.getStringExtra("title"))
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        // Without a url, onCreate returns before loading, and the WebView stays blank.
        binding.webView.loadUrl(intent.getStringExtra("url") ?: return)
    }

    companion object {
        fun start(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, WebviewActivity::class.java).putExtra("title", title).putExtra("url", url))
        }
    }
}
