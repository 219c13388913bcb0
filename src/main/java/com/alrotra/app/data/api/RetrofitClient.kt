/*
 * Builds and caches one ApiService for the saved base URL and rebuilds it when that URL changes.
 * Every request passes through authInterceptor, which adds fixed headers and the bearer token. On
 * a 401 from a non-public call while logged in, it calls handleSessionExpired. That method clears
 * the session, drops the cached client, and posts a toast and a jump to the login screen, with an
 * atomic flag keeping concurrent 401s to one redirect.
 */
package com.alrotra.app.data.api

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.prefs.AppPrefs
import com.alrotra.app.ui.auth.LoginActivity
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    @Volatile
    private var api: ApiService? = null
    @Volatile
    private var boundBase: String? = null

    /** Prevents duplicate login redirects when multiple API calls get 401 at once. */
    private val sessionExpiredHandling = AtomicBoolean(false)

    fun api(prefs: AppPrefs): ApiService {
        val base = prefs.baseUrl
        val existing = api
        // This fast path takes no lock and reuses the client only if it was built for this exact
        // base URL. The check is repeated inside synchronized, so two threads that both miss here
        // build just one client.
        if (existing != null && boundBase == base) return existing
        synchronized(this) {
            if (api == null || boundBase != base) {
                val logging = HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BASIC
                }
                // The auth interceptor is added before logging, so the logged request already
                // carries the added headers.
                val client = OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(authInterceptor(prefs))
                    .addInterceptor(logging)
                    .build()
                api = Retrofit.Builder()
                    .baseUrl(base)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService::class.java)
                boundBase = base
            }
            return api!!
        }
    }

    fun reset() {
        dropClient()
        sessionExpiredHandling.set(false)
    }

    private fun dropClient() {
        synchronized(this) {
            api = null
            boundBase = null
        }
    }

    private fun authInterceptor(prefs: AppPrefs) = Interceptor { chain ->
        val request = chain.request()
        // Lowercased so the auth.php check matches regardless of case; the query string is not
        // lowercased.
        val path = request.url.encodedPath.lowercase()
        val builder = request.newBuilder()
            .header("Accept", "application/json")
            .header("X-App-Version", "1.0.0")
            .header("User-Agent", "Alrotra-Android/1.0")
        prefs.getToken()?.takeIf { it.isNotBlank() }?.let { token ->
            builder.header("Authorization", "Bearer $token")
        }
        val response = chain.proceed(builder.build())
        // This is a substring match, so action=reset also covers reset_password. Logout and
        // change_mpin are not public and can still trigger expiry.
        val isPublicAuth = path.contains("auth.php") && (
            request.url.query?.let { q ->
                q.contains("action=login") || q.contains("action=register") ||
                    q.contains("action=forgot") || q.contains("action=reset")
            } ?: false
            )
        // The 401 response is still returned to the caller after the expiry flow starts. Requiring
        // isLoggedIn keeps a logged-out user from being redirected.
        if (response.code == 401 && prefs.isLoggedIn && !isPublicAuth) {
            handleSessionExpired(prefs)
        }
        response
    }

    private fun handleSessionExpired(prefs: AppPrefs) {
        if (!sessionExpiredHandling.compareAndSet(false, true)) return
        prefs.clearSession()
        // Not reset(), which would clear the guard at once; the login screen's reset() clears it
        // when it shows.
        dropClient()
        // The toast and startActivity are posted to the main thread because this code is reached
        // from the interceptor on an OkHttp thread.
        Handler(Looper.getMainLooper()).post {
            try {
                val context = VardhanApp.instance
                Toast.makeText(
                    context,
                    "Session expired. Please login again.",
                    Toast.LENGTH_LONG
                ).show()
                val intent = Intent(context, LoginActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    putExtra("SESSION_EXPIRED", true)
                }
                context.startActivity(intent)
            } catch (_: Exception) {
                // If showing the toast or starting the activity throws, the guard is released so a
                // later 401 can try the redirect again.
                sessionExpiredHandling.set(false)
            }
        }
    }
}
