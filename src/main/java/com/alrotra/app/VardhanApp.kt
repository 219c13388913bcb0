/*
 * Application subclass that does process-wide setup once at startup: it exposes itself through a
 * static instance, creates the shared preferences holder and registers a high-importance alert
 * notification channel. It then installs the network overlay and app lock hooks and starts push
 * token registration, in that order.
 */
package com.alrotra.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.alrotra.app.data.prefs.AppPrefs
import com.alrotra.app.push.FcmRegistrar
import com.alrotra.app.util.AppLockGate
import com.alrotra.app.util.NetworkOverlayController

class VardhanApp : Application() {

    lateinit var prefs: AppPrefs

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that VardhanApp.instance is already set when the calls below run and
        // for code outside any Activity.
        instance = this
        prefs = AppPrefs(this)
        ensureNotificationChannel()
        NetworkOverlayController.install(this)
        AppLockGate.install(this)
        FcmRegistrar.initAndRegister(this)
    }

    private fun ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NotificationManager::class.java)
            val ch = NotificationChannel(
                "alrotra_alerts",
                "VARDHAN 111 Alerts",
                NotificationManager.IMPORTANCE_HIGH
            )
            nm?.createNotificationChannel(ch)
        }
    }

    companion object {
        lateinit var instance: VardhanApp
            private set
    }
}
