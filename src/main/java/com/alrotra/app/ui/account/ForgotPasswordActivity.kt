/*
 * Recovers access by mobile number in two steps: one button asks the server for an OTP, and the
 * other sends the mobile, the typed OTP and a new MPIN to reset. Both calls run in lifecycleScope
 * on a client built from the app's shared prefs. Each shows the server message, or "Done" or the
 * HTTP code when there is none, and any exception's message in a toast. A successful reset, or the
 * back link, opens LoginActivity and finishes this screen.
 */
package com.alrotra.app.ui.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityForgotBinding
import com.alrotra.app.ui.auth.LoginActivity
import kotlinx.coroutines.launch

class ForgotPasswordActivity : AppCompatActivity() {
    private lateinit var b: ActivityForgotBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState); b = ActivityForgotBinding.inflate(layoutInflater); setContentView(b.root)
        b.tvBackLogin.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)); finish() }
        b.btnSendOtp.setOnClickListener {
            val mobile = b.etMobile.text?.toString()?.trim().orEmpty()
            // Only the trimmed length is checked here, so any 10 characters are sent.
            if (mobile.length != 10) { Toast.makeText(this, "Enter valid mobile", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            lifecycleScope.launch {
                try {
                    val res = RetrofitClient.api(VardhanApp.instance.prefs).forgot(mobile)
                    // The OTP is shown only when the response data holds "demo_otp";
                    // otherwise only the message appears. An HTTP error has no body and shows its code.
                    val demo = res.body()?.data?.get("demo_otp")
                    val msg = (res.body()?.message ?: if (res.isSuccessful) "Done" else "Failed (${res.code()})") + if (demo != null) "\nDemo OTP: $demo" else ""
                    b.tvMsg.text = msg; b.tvMsg.visibility = View.VISIBLE
                    Toast.makeText(this@ForgotPasswordActivity, msg, Toast.LENGTH_LONG).show()
                } catch (e: Exception) { Toast.makeText(this@ForgotPasswordActivity, e.localizedMessage, Toast.LENGTH_LONG).show() }
            }
        }
        b.btnReset.setOnClickListener {
            // Non-digits are stripped before the check, so "12-34" becomes "1234" and passes,
            // while "12ab" becomes "12" and fails.
            val mpin = b.etPassword.text?.toString()?.trim().orEmpty().filter { ch -> ch.isDigit() }
            if (!mpin.matches(Regex("^\\d{4,8}$"))) { Toast.makeText(this, "MPIN must be 4 to 8 digits", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            lifecycleScope.launch {
                try {
                    // Mobile and OTP are read from their fields at tap time and are not re-checked
                    // here, so the server decides whether they match.
                    val res = RetrofitClient.api(VardhanApp.instance.prefs).resetPassword(b.etMobile.text?.toString()?.trim().orEmpty(), b.etOtp.text?.toString()?.trim().orEmpty(), mpin)
                    Toast.makeText(this@ForgotPasswordActivity, res.body()?.message ?: if (res.isSuccessful) "Done" else "Failed (${res.code()})", Toast.LENGTH_LONG).show()
                    // Leaving depends on the body's success flag, not the HTTP status, so a 2xx
                    // reply without success true keeps the user on this screen.
                    if (res.body()?.success == true) { startActivity(Intent(this@ForgotPasswordActivity, LoginActivity::class.java)); finish() }
                } catch (e: Exception) { Toast.makeText(this@ForgotPasswordActivity, e.localizedMessage, Toast.LENGTH_LONG).show() }
            }
        }
    }
}
