/*
 * Login screen that checks a 10-digit mobile and a 4 to 8 digit MPIN, then calls the login
 * endpoint through RetrofitClient built from AppPrefs. If the response carries a non-blank token,
 * it stores the session and the optional remembered mobile, re-sends the push token, marks the app
 * lock unlocked and opens MainActivity. Every failure is shown in the single tvError box, and the
 * login button is re-enabled in finally.
 */
package com.alrotra.app.ui.auth

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.prefs.AppPrefs
import com.alrotra.app.databinding.ActivityLoginBinding
import com.alrotra.app.push.FcmRegistrar
import com.alrotra.app.ui.account.ForgotPasswordActivity
import com.alrotra.app.ui.account.RegisterActivity
import com.alrotra.app.ui.main.MainActivity
import com.alrotra.app.ui.server.ServerConfigActivity
import com.alrotra.app.util.AppLockGate
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Read from the app singleton on each access rather than cached, so a base URL changed
     * elsewhere shows up here.
     */
    private val prefs: AppPrefs get() = VardhanApp.instance.prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvServerHint.text = "Server: ${prefs.baseUrl}"

        // Session expire hokar yahan aayein to USI error box mein message dikhayein.
        if (intent.getBooleanExtra("SESSION_EXPIRED", false)) {
            showError("Session expired. Please log in again.")
        }

        // pichli baar ka "Remember me" wala mobile pehle se bhar den
        prefs.rememberMobile?.let {
            binding.etMobile.setText(it)
            binding.cbRemember.isChecked = true
        }

        binding.btnServerConfig.setOnClickListener {
            startActivity(Intent(this, ServerConfigActivity::class.java))
        }

        // MPIN dikhao/chhupao — ek hi tap, ek hi jagah
        binding.btnTogglePassword.setOnClickListener {
            val et = binding.etPassword
            // Only this exact inputType counts as hidden, so a tap from any other type sets the
            // hidden variant.
            val hidden = et.inputType == (InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            et.inputType = if (hidden)
                InputType.TYPE_CLASS_NUMBER
            else
                InputType.TYPE_CLASS_NUMBER or
                        InputType.TYPE_NUMBER_VARIATION_PASSWORD
            // Puts the cursor back at the end after the type change, or at 0 when the text is
            // null.
            et.setSelection(et.text?.length ?: 0)
        }

        binding.tvForgot.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }

        binding.tvRegister.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        binding.btnLogin.setOnClickListener { doLogin() }
    }

    // Har baar login screen dikhne pe URL ka label ek baar aur refresh ho.
    override fun onResume() {
        super.onResume()
        binding.tvServerHint.text = "Server: ${prefs.baseUrl}"
        // Runs on every resume, including the return from ServerConfigActivity, before the next
        // api(prefs) call.
        RetrofitClient.reset()
    }

    private fun doLogin() {
        val mobile = binding.etMobile.text?.toString()?.trim().orEmpty()
        // MPIN mein sirf digits rakho (4-8)
        val mpin = binding.etPassword.text?.toString()?.trim().orEmpty()
            .filter { it.isDigit() }

        // Clears any earlier error, including the session-expired notice, before validating again.
        binding.tvError.visibility = View.GONE

        // Only the trimmed length is checked, so any 10 characters pass this step.
        if (mobile.length != 10) {
            showError("Enter valid 10-digit mobile number")
            return
        }
        if (!mpin.matches(Regex("^\\d{4,8}$"))) {
            showError("MPIN must be 4 to 8 digits")
            return
        }

        // Disabled while the request runs so a second tap can't start a parallel login.
        binding.btnLogin.isEnabled = false
        binding.btnLogin.text = "Signing in…"

        lifecycleScope.launch {
            try {
                val res = RetrofitClient.api(prefs)
                    .login(mobile, mpin)

                val body = res.body()
                // Needs HTTP success, success == true and a non-blank token; anything else shows
                // the server message or the status code.
                if (res.isSuccessful && body?.success == true &&
                    !body.data?.token.isNullOrBlank()) {

                    // The condition above ensures data and token are non-null here.
                    val data = body.data!!
                    val user = data.user
                    val balStr = user?.formattedBalance
                        ?: String.format("%.2f", user?.balance ?: 0.0)

                    prefs.saveSession(
                        token = data.token!!,
                        name = data.user?.name,
                        mobile = data.user?.mobile ?: mobile,
                        balance = balStr
                    )
                    // persistent "Remember me" — sirf jab user ne chuna ho
                    prefs.rememberMobile = if (binding.cbRemember.isChecked) mobile else null
                    // login ke baad FCM token dobara bhejo
                    FcmRegistrar.reuploadIfLoggedIn(this@LoginActivity)

                    AppLockGate.markUnlocked() // fresh login — abhi PIN ki zaroorat nahi

                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    // Removes login from the back stack, so Back from MainActivity does not return
                    // here.
                    finish()
                } else {
                    showError(
                        body?.message
                            ?: "Login failed (${res.code()})"
                    )
                }
            } catch (e: Exception) {
                // Catches any exception from the call or from the session steps above.
                showError("Network error: ${e.localizedMessage}\nCheck Wi‑Fi & Server URL.")
            } finally {
                binding.btnLogin.isEnabled = true
                binding.btnLogin.text = getString(R.string.login)
            }
        }
    }

    /**
     * Shared by validation, server failures and the session-expired notice.
     */
    private fun showError(msg: String) {
        binding.tvError.text = msg
        binding.tvError.visibility = View.VISIBLE
    }
}
