/*
 * Gates entry to the main screen behind a biometric check when the user is logged in and has the
 * lock enabled. Each resume re-checks the login and the lock setting, then prompts once
 * automatically. Success marks the gate unlocked and opens MainActivity, while the login button
 * clears the session and marks the gate locked before going to LoginActivity.
 */
package com.alrotra.app.ui.lock

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alrotra.app.VardhanApp
import com.alrotra.app.databinding.ActivityBiometricLockBinding
import com.alrotra.app.ui.auth.LoginActivity
import com.alrotra.app.ui.main.MainActivity
import com.alrotra.app.util.AppLockGate
import com.alrotra.app.util.BiometricHelper

class BiometricLockActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBiometricLockBinding
    /**
     * Set on the first automatic prompt so later resumes do not raise it again, which leaves the
     * unlock button as the way to retry. As a plain field, it resets if the activity is recreated.
     */
    private var prompted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBiometricLockBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnUnlock.setOnClickListener { prompt() }
        binding.btnUseLogin.setOnClickListener {
            VardhanApp.instance.prefs.clearSession()
            AppLockGate.markLocked()
            startActivity(
                Intent(this, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
            )
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        val prefs = VardhanApp.instance.prefs
        if (!prefs.isLoggedIn) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        if (!prefs.biometricLockEnabled) {
            openApp()
            return
        }
        if (!prompted) {
            prompted = true
            // The prompt is posted 250 ms later instead of being shown directly inside onResume.
            binding.btnUnlock.postDelayed({ prompt() }, 250)
        }
    }

    private fun prompt() {
        if (!BiometricHelper.canAuthenticate(this)) {
            Toast.makeText(
                this,
                "Biometric not available — set fingerprint/face in Settings",
                Toast.LENGTH_LONG,
            ).show()
            return
        }
        BiometricHelper.show(
            this,
            title = "Unlock VARDHAN 111",
            subtitle = "Fingerprint or Face ID",
            onSuccess = { openApp() },
            onError = { msg -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() },
            onCancel = {
                // stay on lock screen
            },
        )
    }

    private fun openApp() {
        AppLockGate.markUnlocked()
        startActivity(
            Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
        )
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so it cannot take the
        // user past the lock to an earlier screen.
        moveTaskToBack(true)
    }
}
