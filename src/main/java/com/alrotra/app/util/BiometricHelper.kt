/*
 * Wraps androidx.biometric for weak-class biometrics. canAuthenticate reports whether such a check
 * can run now. show builds a prompt whose callback sorts each outcome into success, cancel or
 * error.
 */
package com.alrotra.app.util

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Fingerprint or face checks through androidx.biometric. A cancelled prompt calls onCancel,
 * which by default reports the cancellation to onError.
 */
object BiometricHelper {

    /**
     * Returns true only for BIOMETRIC_SUCCESS; missing hardware or nothing enrolled gives false.
     */
    fun canAuthenticate(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS

    fun show(
        activity: FragmentActivity,
        title: String,
        subtitle: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
        onCancel: () -> Unit = { onError("Cancelled") },
    ) {
        // onAuthenticationFailed is not overridden, so an unrecognised attempt keeps the prompt
        // open with no callback.
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                onSuccess()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                when (errorCode) {
                    // A user cancel, the Cancel button and a system cancel all go to onCancel.
                    // Lockouts and hardware errors go to onError with the system's message.
                    BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON,
                    BiometricPrompt.ERROR_CANCELED -> onCancel()
                    else -> onError(errString.toString())
                }
            }
        }
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setAllowedAuthenticators(BIOMETRIC_WEAK)
            .setNegativeButtonText("Cancel")
            .build()
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(info)
    }
}
