/*
 * Registration screen: it checks the username, mobile number and MPIN on the device, then sends
 * them with the optional email to the register API. A reply that reports success and carries a
 * non-blank token is saved as the session, and the app moves to the main screen. Input errors,
 * server rejections and thrown exceptions all go through err. While a request runs, the register
 * button is disabled; the finally block always restores it.
 */
package com.alrotra.app.ui.account

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityRegisterBinding
import com.alrotra.app.ui.auth.LoginActivity
import com.alrotra.app.ui.main.MainActivity
import kotlinx.coroutines.launch

class RegisterActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRegisterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvBackLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        binding.btnTogglePassword.setOnClickListener {
            val et = binding.etPassword
            // Only the exact number-plus-password combination counts as hidden. Any other
            // inputType value is treated as visible, so the next tap masks the field.
            val isHidden = et.inputType == (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            et.inputType = if (isHidden) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_NORMAL else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            // Puts the cursor back at the end of the text after the input type changes.
            et.setSelection(et.text?.length ?: 0)
        }

        binding.btnRegister.setOnClickListener {
            val name   = binding.etUsername.text?.toString()?.trim() ?: ""
            val mobile = binding.etMobile.text?.toString()?.trim() ?: ""
            // Non-digits are dropped before validation, so "12a34" becomes "1234" and passes the
            // 4–8 digit check.
            val mpin   = (binding.etPassword.text?.toString()?.trim() ?: "").filter { it.isDigit() }
            binding.tvError.visibility = View.GONE

            if (name.isEmpty())                        { err("Enter username"); return@setOnClickListener }
            // Only the length is checked here; the mobile number may still contain non-digit
            // characters.
            if (mobile.length != 10)                   { err("Enter valid 10-digit mobile"); return@setOnClickListener }
            if (!mpin.matches(Regex("^\\d{4,8}$"))) { err("MPIN must be 4 to 8 digits"); return@setOnClickListener }

            // Disabling the button stops repeated taps from sending duplicate requests while one
            // is still running.
            binding.btnRegister.isEnabled = false
            binding.btnRegister.text = "Processing..."

            lifecycleScope.launch {
                try {
                    val email = binding.etEmail.text?.toString()?.trim() ?: ""
                    val res = RetrofitClient.api(VardhanApp.instance.prefs).register(name, mobile, mpin, email)
                    val body = res.body()
                    val tok  = body?.data?.token
                    // If any of the three conditions fails, the else branch shows the server's
                    // message, even when success is true but the token is blank.
                    if (body?.success == true && body.data != null && !tok.isNullOrBlank()) {
                        val u = body.data!!.user
                        // Name and mobile from the server are preferred, with the typed values as
                        // a fallback. The balance may be null.
                        VardhanApp.instance.prefs.saveSession(tok, u?.name ?: name, u?.mobile ?: mobile,
                            u?.formattedBalance)
                        startActivity(Intent(this@RegisterActivity, MainActivity::class.java))
                        finishAffinity()
                    } else {
                        err(body?.message ?: "Registration failed")
                    }
                } catch (e: Exception) {
                    err(e.localizedMessage ?: "Network error")
                } finally {
                    // This also runs after a successful start of the main screen, while the
                    // activity is finishing.
                    binding.btnRegister.isEnabled = true
                    binding.btnRegister.text = "Create Account"
                }
            }
        }
    }

    private fun err(msg: String) {
        binding.tvError.text = msg; binding.tvError.visibility = View.VISIBLE
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
