/*
 * Initialises Firebase and then, only while prefs hold a token, asks FirebaseMessaging for the
 * device token and posts it through RetrofitClient on a main-thread scope. The sign-in check runs
 * twice, before asking for the token and again inside the coroutine, because the session can end
 * while the token request is pending. Upload failures are swallowed.
 */
package com.alrotra.app.push

import android.app.Application
import android.content.Context
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Sends the device's push token to the server whenever a session exists. */
object FcmRegistrar {

    /**
     * This scope is never cancelled, so an upload is not tied to any screen's lifetime.
     */
    private val scope = MainScope()

    fun initAndRegister(app: Application) {
        FirebaseApp.initializeApp(app)
        reuploadIfLoggedIn(app)
    }

    fun reuploadIfLoggedIn(context: Context) {
        if (!VardhanApp.instance.prefs.isLoggedIn) return
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token -> upload(token) }
    }

    private fun upload(token: String) {
        scope.launch {
            val prefs = VardhanApp.instance.prefs
            if (!prefs.isLoggedIn) return@launch
            try {
                RetrofitClient.api(prefs).registerFcmToken(token)
            } catch (_: Exception) {
                // The next start or login sends it again.
            }
        }
    }
}
