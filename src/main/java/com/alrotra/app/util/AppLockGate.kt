package com.alrotra.app.util

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.alrotra.app.VardhanApp
import com.alrotra.app.ui.auth.LoginActivity
import com.alrotra.app.ui.lock.BiometricLockActivity
import com.alrotra.app.ui.splash.SplashActivity

/**
 * Locks the app when its last screen goes to the background; a screen that comes back while
 * locked, signed in and with the biometric lock on is covered by BiometricLockActivity.
 * Splash, login and the lock screen route themselves and are never covered.
 */
object AppLockGate {

    @Volatile
    private var locked = true
    private var startedScreens = 0

    fun markLocked() { locked = true }

    fun markUnlocked() { locked = false }

    fun install(app: Application) {
        locked = true
        startedScreens = 0
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { startedScreens++ }

            override fun onActivityStopped(activity: Activity) {
                startedScreens--
                if (startedScreens <= 0 && !activity.isChangingConfigurations) locked = true
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is SplashActivity || activity is LoginActivity ||
                    activity is BiometricLockActivity) return
                val prefs = VardhanApp.instance.prefs
                if (locked && prefs.isLoggedIn && prefs.biometricLockEnabled) {
                    activity.startActivity(Intent(activity, BiometricLockActivity::class.java))
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
