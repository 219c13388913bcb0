/*
 * Settings screen with two toggles: a biometric app lock stored locally in AppPrefs, and a push
 * setting kept on the server. On creation it shows the stored lock flag, wires the listeners and
 * fetches the profile to set the push switch. Push changes go to the server only when the save
 * button is pressed. The loading flag mutes the lock switch's listener while the code itself
 * resets that switch, so a revert doesn't start another enable or disable.
 */
package com.alrotra.app.ui.profile

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.prefs.AppPrefs
import com.alrotra.app.databinding.ActivityNotificationsBinding
import com.alrotra.app.util.AppLockGate
import com.alrotra.app.util.BiometricHelper
import kotlinx.coroutines.launch

class NotificationsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNotificationsBinding
    private val prefs: AppPrefs get() = VardhanApp.instance.prefs
    /**
     * Set to true only around switch changes made by code; only swBio's listener reads it.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }

        // ── Biometric app lock (local) ────────────────────────
        binding.swBio.isChecked = prefs.biometricLockEnabled
        refreshBioSub()

        // ── Push (server) ─────────────────────────────────────
        binding.btnSavePush.setOnClickListener { savePush() }

        // Turning the switch on only asks for confirmation, and the pref changes after biometrics
        // succeed. Turning it off clears the pref at once, with no check.
        binding.swBio.setOnCheckedChangeListener { _, checked ->
            if (loading) return@setOnCheckedChangeListener
            if (checked) enableBio() else {
                prefs.biometricLockEnabled = false
                AppLockGate.markUnlocked()
                refreshBioSub()
                Toast.makeText(this, "Biometric app lock OFF", Toast.LENGTH_SHORT).show()
            }
        }

        loadPush()
    }

    private fun refreshBioSub() {
        binding.tvBioSub.text = if (prefs.biometricLockEnabled)
            "ON — unlock with fingerprint / face"
        else "Unlock with fingerprint or face"
    }

    private fun loadPush() {
        lifecycleScope.launch {
            try {
                val res = RetrofitClient.api(prefs).profileMe()
                // A null body or missing user returns early, and the catch swallows network
                // errors, so the push switch keeps its layout default in both cases.
                val u = res.body()?.data?.user ?: return@launch
                loading = true
                binding.swPush.isChecked = u.pushEnabled
                loading = false
            } catch (_: Exception) {}
        }
    }

    private fun savePush() {
        // Disabled during the request to prevent duplicate submits; finally re-enables it on every
        // path.
        binding.btnSavePush.isEnabled = false
        lifecycleScope.launch {
            try {
                // The API takes the switch state as 1 or 0.
                val en = if (binding.swPush.isChecked) 1 else 0
                val res = RetrofitClient.api(prefs).profilePushPrefs(en)
                val body = res.body()
                // Both HTTP success and success == true in the body are required; otherwise the
                // server's message, or a fallback, is shown.
                if (res.isSuccessful && body?.success == true) {
                    Toast.makeText(this@NotificationsActivity, body.message ?: "Saved",
                        Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@NotificationsActivity, body?.message ?: "Could not save",
                        Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@NotificationsActivity, e.localizedMessage ?: "Network error",
                    Toast.LENGTH_LONG).show()
            } finally { binding.btnSavePush.isEnabled = true }
        }
    }

    private fun enableBio() {
        // Reverts the switch with the listener muted, so this reset doesn't re-enter the disable
        // branch.
        if (!BiometricHelper.canAuthenticate(this)) {
            loading = true; binding.swBio.isChecked = false; loading = false
            Toast.makeText(this, "Set up fingerprint or face unlock in phone Settings first",
                Toast.LENGTH_LONG).show(); return
        }
        // confirm with biometrics before turning the lock on
        BiometricHelper.show(this, "Enable App Lock",
            "Confirm fingerprint / face to enable",
            {
                prefs.biometricLockEnabled = true
                AppLockGate.markUnlocked()
                refreshBioSub()
                Toast.makeText(this, "App Lock ON", Toast.LENGTH_SHORT).show()
            },
            {
                // The failure callback reverts the switch and shows the text it receives.
                loading = true; binding.swBio.isChecked = false; loading = false
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            })
    }
}
