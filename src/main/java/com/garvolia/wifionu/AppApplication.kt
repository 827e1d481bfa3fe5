/*
 * Keeps the Application as a process-wide context for helpers that have no context of their own,
 * such as the preference and settings readers.
 */
package com.garvolia.wifionu

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
    }

    companion object {
        /**
         * This is set in onCreate; reading it any earlier throws, because the lateinit is still
         * unset.
         */
        private lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext

        /** The debuggable flag of the installed app. */
        @JvmStatic
        fun isDebug(): Boolean = appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
