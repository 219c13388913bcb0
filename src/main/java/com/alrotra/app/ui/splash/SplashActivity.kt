package com.alrotra.app.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.VardhanApp
import com.alrotra.app.databinding.ActivitySplashBinding
import com.alrotra.app.push.FcmRegistrar
import com.alrotra.app.ui.auth.LoginActivity
import com.alrotra.app.ui.lock.BiometricLockActivity
import com.alrotra.app.ui.main.MainActivity
import com.alrotra.app.util.AppLockGate
import com.alrotra.app.util.AppUpdateChecker

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Re-upload the FCM token if the user is already logged in.
        FcmRegistrar.reuploadIfLoggedIn(this)
        AppUpdateChecker.check(this, lifecycleScope)

        Handler(Looper.getMainLooper()).postDelayed({
            // The handler is not tied to the lifecycle; this stops navigation if the user left
            // during the delay, or if this instance was destroyed and recreated (rotation).
            if (isFinishing || isDestroyed) return@postDelayed
            val prefs = VardhanApp.instance.prefs
            // The login check comes first, so a logged-out user never reaches the biometric lock
            // even if it is enabled.
            val next = when {
                !prefs.isLoggedIn -> Intent(this, LoginActivity::class.java)
                prefs.biometricLockEnabled -> {
                    // Mark the gate locked before showing the lock screen, and unlocked only on
                    // the path that skips it.
                    AppLockGate.markLocked()
                    Intent(this, BiometricLockActivity::class.java)
                }
                else -> {
                    AppLockGate.markUnlocked()
                    Intent(this, MainActivity::class.java)
                }
            }
            startActivity(next)
            finish()
        }, 1400L)
    }
}
