/*
 * Holds package-level helpers shared by the shell tests, plus tests for splash routing, the server
 * URL setting, login, registration, reset by one-time code, and 401 handling. started() pulls
 * launches off Robolectric's queue until it returns null, so calling it also empties the queue.
 * Flow tests type into fields, tap buttons, then wait for the screen to finish or for a message.
 * They check the exact form FakeApi received and what ended up in prefs. Client-side checks are
 * shown to stop a request before any network call.
 */
package com.alrotra.app.shell

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.alrotra.app.FakeApi
import com.alrotra.app.R
import com.alrotra.app.text
import com.alrotra.app.type
import com.alrotra.app.tap
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.ui.account.ForgotPasswordActivity
import com.alrotra.app.ui.account.RegisterActivity
import com.alrotra.app.ui.auth.LoginActivity
import com.alrotra.app.ui.lock.BiometricLockActivity
import com.alrotra.app.ui.main.MainActivity
import com.alrotra.app.ui.server.ServerConfigActivity
import com.alrotra.app.ui.splash.SplashActivity
import com.alrotra.app.waitUntil
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A getter, not a stored value, so each read returns the prefs of the Application Robolectric
 * creates for the current test.
 */
val prefs get() = VardhanApp.instance.prefs

/**
 * reified lets the activity class come from the type argument; setup() runs the screen through
 * create, start and resume and makes it visible.
 */
inline fun <reified T : Activity> open(intent: Intent? = null): T =
    Robolectric.buildActivity(T::class.java, intent).setup().get()

/** Takes every screen started since the last call, oldest first. */
fun started(): List<Intent> =
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList().asReversed()

/**
 * Maps each launch to its target class name; an intent with no component, such as a plain
 * ACTION_VIEW, maps to null.
 */
fun List<Intent>.names() = map { it.component?.className }

/**
 * A canned successful sign-in reply with a token and user; its formatted balance is saved as the
 * balance text.
 */
private const val AUTH = """{"success":true,"message":"Welcome","data":{"token":"tok-9",
    "user":{"name":"Asha","mobile":"9000000001","formatted_balance":"1,250.00"}}}"""

@RunWith(RobolectricTestRunner::class)
class StartAccountTest {

    /**
     * Each call builds a new splash, runs its 1400 ms of delayed routing, and returns the class of
     * the last screen launched, or null if none.
     */
    private fun routeAfterSplash(): String? {
        open<SplashActivity>()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        return started().names().lastOrNull()
    }

    @Test
    fun `splash routes by session and lock`() {
        val app = RuntimeEnvironment.getApplication()
        // The notification channel exists as soon as the app is created, before any screen opens.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("alrotra_alerts"))
        val api = FakeApi().useAsServer()
        // With no session, the splash routes to login. With a session it routes to the lock screen
        // if the lock is on, and to the main screen if it is off.
        assertEquals(LoginActivity::class.java.name, routeAfterSplash())
        api.signIn()
        prefs.biometricLockEnabled = true
        assertEquals(BiometricLockActivity::class.java.name, routeAfterSplash())
        prefs.biometricLockEnabled = false
        assertEquals(MainActivity::class.java.name, routeAfterSplash())
        // A signed-in start uploads this install's push token, the same one each time.
        waitUntil { api.calls("push.php?action=register").size >= 2 }
        val forms = api.calls("push.php?action=register").map { api.form(it) }
        assertEquals("android", forms[0]["platform"])
        assertTrue(forms[0]["token"]!!.isNotBlank())
        assertEquals(forms[0]["token"], forms[1]["token"])
    }

    @Test
    fun `server setting saved or refused`() {
        val api = FakeApi().useAsServer()
        val screen = open<ServerConfigActivity>()
        // A URL with no http or https scheme is refused with a toast, and the screen stays open.
        screen.type(R.id.etBaseUrl, "localhost:8081/")
        screen.tap(R.id.btnSave)
        assertEquals("URL must start with http:// or https://", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        val url = api.server.url("/other/").toString()
        screen.type(R.id.etBaseUrl, url)
        screen.tap(R.id.btnSave)
        // An accepted URL is stored exactly as typed, the screen finishes, and login then shows it
        // as its server hint.
        assertEquals(url, prefs.baseUrl)
        assertTrue(screen.isFinishing)
        assertEquals("Server: $url", open<LoginActivity>().text(R.id.tvServerHint))
    }

    @Test
    fun `login failure message then success`() {
        val api = FakeApi().useAsServer()
            .on("auth.php?action=login", """{"success":false,"message":"Invalid MPIN"}""")
        val login = open<LoginActivity>()
        login.type(R.id.etMobile, "9000000001")
        login.type(R.id.etPassword, "1234")
        login.tap(R.id.btnTogglePassword)
        // The toggle shows the MPIN as plain numeric input, with no password variation flag.
        assertEquals(InputType.TYPE_CLASS_NUMBER, login.findViewById<EditText>(R.id.etPassword).inputType)
        login.tap(R.id.btnLogin)
        waitUntil { login.findViewById<View>(R.id.tvError).visibility == View.VISIBLE }
        // A failed login shows the server's message in the error view.
        assertEquals("Invalid MPIN", login.text(R.id.tvError))

        api.on("auth.php?action=login", AUTH)
        // With remember ticked, a successful login stores the mobile number for next time.
        login.findViewById<CheckBox>(R.id.cbRemember).isChecked = true
        login.tap(R.id.btnLogin)
        waitUntil { login.isFinishing }
        // The login form carries exactly the mobile and password fields.
        assertEquals(mapOf("mobile" to "9000000001", "password" to "1234"), api.form(api.calls("auth.php?action=login").last()))
        assertEquals("1,250.00", prefs.balanceText)
        assertEquals("9000000001", prefs.rememberMobile)
        assertEquals(listOf(MainActivity::class.java.name), started().names())
        // A successful login also uploads the push token.
        waitUntil { api.calls("push.php?action=register").isNotEmpty() }
    }

    @Test
    fun `login and register validation`() {
        val api = FakeApi().useAsServer()
        val login = open<LoginActivity>()
        // A 5-digit mobile is refused before the MPIN is checked; a 3-digit MPIN is below the
        // range of 4 to 8.
        login.type(R.id.etMobile, "98765")
        login.type(R.id.etPassword, "1234")
        login.tap(R.id.btnLogin)
        assertEquals("Enter valid 10-digit mobile number", login.text(R.id.tvError))
        login.type(R.id.etMobile, "9876543210")
        login.type(R.id.etPassword, "123")
        login.tap(R.id.btnLogin)
        assertEquals("MPIN must be 4 to 8 digits", login.text(R.id.tvError))

        val reg = open<RegisterActivity>()
        // On an empty form, registration reports the username first, then the MPIN once the
        // earlier fields are filled.
        reg.tap(R.id.btnRegister)
        assertEquals("Enter username", reg.text(R.id.tvError))
        reg.type(R.id.etUsername, "Asha")
        reg.type(R.id.etMobile, "9000000001")
        reg.type(R.id.etPassword, "12")
        reg.tap(R.id.btnRegister)
        assertEquals("MPIN must be 4 to 8 digits", reg.text(R.id.tvError))
        // After queued work has run, the server has still seen no request, so every refusal above
        // happened before any network call.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(api.requests.isEmpty())
    }

    @Test
    fun `register signs in`() {
        val api = FakeApi().useAsServer().on("auth.php?action=register", AUTH)
        val reg = open<RegisterActivity>()
        reg.type(R.id.etUsername, "Asha")
        reg.type(R.id.etMobile, "9000000001")
        reg.type(R.id.etPassword, "4321")
        reg.type(R.id.etEmail, "asha@example.com")
        reg.tap(R.id.btnRegister)
        waitUntil { prefs.isLoggedIn }
        // The registration form includes the optional email field, and success signs the user in
        // and stores the name.
        assertEquals(mapOf("name" to "Asha", "mobile" to "9000000001", "password" to "4321", "email" to "asha@example.com"),
            api.form(api.calls("auth.php?action=register").single()))
        assertEquals("Asha", prefs.userName)
        assertEquals(listOf(MainActivity::class.java.name), started().names())
    }

    @Test
    fun `forgot OTP and reset`() {
        val api = FakeApi().useAsServer()
            .on("auth.php?action=forgot", """{"success":false,"message":"Not found"}""", 404)
            .on("auth.php?action=reset_password", """{"success":true,"message":"MPIN updated"}""")
        val forgot = open<ForgotPasswordActivity>()
        forgot.type(R.id.etMobile, "9000000001")
        forgot.tap(R.id.btnSendOtp)
        waitUntil { forgot.findViewById<View>(R.id.tvMsg).visibility == View.VISIBLE }
        // A non-success HTTP status shows Failed with the status code instead of the body's
        // message.
        assertEquals("Failed (404)", forgot.text(R.id.tvMsg))
        api.on("auth.php?action=forgot", """{"success":true,"message":"OTP sent","data":{"demo_otp":"4821"}}""")
        forgot.tap(R.id.btnSendOtp)
        waitUntil { forgot.text(R.id.tvMsg).startsWith("OTP") }
        // A demo code in the reply is added to the message on a new line.
        assertEquals("OTP sent\nDemo OTP: 4821", forgot.text(R.id.tvMsg))
        forgot.type(R.id.etOtp, "4821")
        forgot.type(R.id.etPassword, "5678")
        forgot.tap(R.id.btnReset)
        waitUntil { forgot.isFinishing }
        // The reset form sends the mobile, the code and the new MPIN. Success finishes the screen
        // and returns to login.
        assertEquals(mapOf("mobile" to "9000000001", "otp" to "4821", "password" to "5678"),
            api.form(api.calls("auth.php?action=reset_password").single()))
        assertEquals(LoginActivity::class.java.name, started().names().last())
    }

    @Test
    fun `401 redirect except auth actions`() {
        FakeApi().signIn()
            .on("auth.php?action=login", """{"success":false,"message":"Invalid MPIN"}""", 401)
            .on("dashboard.php", """{"success":false,"message":"Unauthorized"}""", 401)
        // A 401 on the login action leaves the session in place and launches nothing, since a
        // wrong MPIN is not an expired session.
        runBlocking { RetrofitClient.api(prefs).login("9876543210", "0000") }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.isLoggedIn)
        assertTrue(started().isEmpty())

        // A 401 on any other endpoint clears the session, shows a toast and launches login. Login
        // shows its own expiry message in the error view.
        runBlocking { RetrofitClient.api(prefs).dashboard() }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prefs.isLoggedIn)
        assertEquals("Session expired. Please login again.", ShadowToast.getTextOfLatestToast())
        val next = started().single()
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertEquals("Session expired. Please log in again.", open<LoginActivity>(next).text(R.id.tvError))
    }
}
