/*
 * Keeps settings and the session as string and boolean keys in one private preferences file. Each
 * setter writes with apply, so the new value is readable at once while the disk write happens
 * later. saveSession and clearSession change the token together with the same user_name,
 * user_mobile and balance_text keys that the userName, userMobile and balanceText properties read.
 * isLoggedIn depends only on the token.
 */
package com.alrotra.app.data.prefs

import android.content.Context
import com.alrotra.app.BuildConfig

/**
 * The app's settings and signed-in session, kept in one SharedPreferences file.
 */
class AppPrefs(context: Context) {

    private val sp = context.getSharedPreferences("alrotra_prefs", Context.MODE_PRIVATE)

    /**
     * A stored address wins; with none stored, the build's API_BASE_URL is used.
     */
    var baseUrl: String
        get() = sp.getString("base_url", null) ?: BuildConfig.API_BASE_URL
        set(value) = sp.edit().putString("base_url", value).apply()

    var rememberMobile: String?
        get() = sp.getString("remember_mobile", null)
        set(value) = sp.edit().putString("remember_mobile", value).apply()

    var userName: String?
        get() = sp.getString("user_name", null)
        set(value) = sp.edit().putString("user_name", value).apply()

    var userMobile: String?
        get() = sp.getString("user_mobile", null)
        set(value) = sp.edit().putString("user_mobile", value).apply()

    var balanceText: String?
        get() = sp.getString("balance_text", null)
        set(value) = sp.edit().putString("balance_text", value).apply()

    var biometricLockEnabled: Boolean
        get() = sp.getBoolean("biometric_lock", false)
        set(value) = sp.edit().putBoolean("biometric_lock", value).apply()

    /**
     * A blank token counts as signed out, the same as a missing one.
     */
    val isLoggedIn: Boolean
        get() = !getToken().isNullOrBlank()

    fun getToken(): String? = sp.getString("token", null)

    /**
     * One edit, so all four keys change together. A null name, mobile or balance removes that key
     * instead of keeping an older value.
     */
    fun saveSession(token: String, name: String?, mobile: String?, balance: String?) {
        sp.edit()
            .putString("token", token)
            .putString("user_name", name)
            .putString("user_mobile", mobile)
            .putString("balance_text", balance)
            .apply()
    }

    /** Signs out: the session goes, while the server address and Remember me stay. */
    fun clearSession() {
        sp.edit()
            .remove("token")
            .remove("user_name")
            .remove("user_mobile")
            .remove("balance_text")
            .apply()
    }
}
