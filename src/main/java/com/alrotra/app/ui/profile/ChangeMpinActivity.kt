/*
 * Checks the current, new and confirm MPIN fields on the device, then sends all three to
 * changeMpin and closes the screen on success. The local check only requires each field to be 4 to
 * 8 digits, tested in field order, and reports the first field that fails.
 */
package com.alrotra.app.ui.profile

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityChangeMpinBinding
import kotlinx.coroutines.launch

/** Changes the MPIN: current, new and confirm, each 4 to 8 digits as at login. */
class ChangeMpinActivity : AppCompatActivity() {
    private lateinit var binding: ActivityChangeMpinBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangeMpinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener { submit() }
    }

    private fun submit() {
        val current = binding.etCurrent.text?.toString()?.trim().orEmpty()
        val new = binding.etNew.text?.toString()?.trim().orEmpty()
        val confirm = binding.etConfirm.text?.toString()?.trim().orEmpty()
        // The pattern is anchored to the whole string, so 1234 and 12345678 pass while 123,
        // 123456789 and 12a4 fail.
        val rule = Regex("^\\d{4,8}$")
        // The when stops at the first field that fails, so only one message is shown at a time.
        val error = when {
            !current.matches(rule) -> "Current MPIN must be 4 to 8 digits"
            !new.matches(rule) -> "New MPIN must be 4 to 8 digits"
            !confirm.matches(rule) -> "Confirm MPIN must be 4 to 8 digits"
            else -> null
        }
        if (error != null) { toast(error); return }
        // The button stays off during the request so that repeated taps cannot send the change
        // twice.
        binding.btnSave.isEnabled = false
        lifecycleScope.launch {
            try {
                val res = RetrofitClient.api(VardhanApp.instance.prefs).changeMpin(current, new, confirm)
                val body = res.body()
                // Success needs both an HTTP success and success true in the body. Otherwise the
                // body's message or a default text is shown, and the screen stays open.
                if (res.isSuccessful && body?.success == true) {
                    toast(body.message ?: "MPIN changed")
                    finish()
                } else toast(body?.message ?: "Could not change MPIN")
            } catch (_: Exception) {
                // The finally block re-enables the button on every path, including after finish.
                toast(getString(R.string.network_error))
            } finally { binding.btnSave.isEnabled = true }
        }
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
