/*
 * Runs app-level gates under Robolectric: the biometric lock after the app goes to the background,
 * splash routing to maintenance and to a forced update, and the offline overlay driven by a
 * connectivity callback. Each test seeds a FakeApi, builds screens with the package helpers open,
 * started and prefs, and advances the paused main looper by hand so posted and delayed work runs.
 * Because started() drains the recorded launch queue, each assertion sees only the screens
 * launched since the previous call.
 */
package com.alrotra.app.shell

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alrotra.app.FakeApi
import com.alrotra.app.R
import com.alrotra.app.text
import com.alrotra.app.tap
import com.alrotra.app.ui.auth.LoginActivity
import com.alrotra.app.ui.common.MaintenanceActivity
import com.alrotra.app.ui.lock.BiometricLockActivity
import com.alrotra.app.ui.main.MainActivity
import com.alrotra.app.ui.server.ServerConfigActivity
import com.alrotra.app.ui.splash.SplashActivity
import com.alrotra.app.util.AppLockGate
import com.alrotra.app.util.NetworkOverlayController
import com.alrotra.app.waitUntil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BackgroundTest {

    /**
     * Advances the main looper by ms of virtual time and runs every task due in that window; the
     * default of 0 runs only tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun `gate locks after background, lock screen unlocks`() {
        FakeApi().signIn()
        prefs.biometricLockEnabled = true
        // Marked unlocked before setup, so the first resume does not lock; only the later
        // background cycle should.
        AppLockGate.markUnlocked()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Pause and stop, then start and resume, stand in for leaving the app and coming back.
        // That cycle must launch exactly one screen, the lock screen.
        main.pause().stop()
        main.start().resume()
        assertEquals(listOf(BiometricLockActivity::class.java.name), started().names())

        // A separate lock screen is built here because the launch above is only recorded, not run.
        open<BiometricLockActivity>()
        idle(300)
        // The shadow completes the prompt session that is current, so the lock screen must have
        // started one during the idle above.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertEquals(listOf(MainActivity::class.java.name), started().names())
        // A pause and resume with no stop, right after unlocking, must not bring the lock back.
        main.pause().resume()
        assertTrue(started().isEmpty())
    }

    @Test
    fun `gate spares lock-off and signed-out users`() {
        FakeApi().signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The lock is left at its default here, so a full background cycle launches nothing.
        main.pause().stop().start().resume()
        assertTrue(started().isEmpty())

        prefs.biometricLockEnabled = true
        val lock = open<BiometricLockActivity>()
        // Choosing to log in from the lock screen signs the user out and ends on LoginActivity.
        lock.tap(R.id.btnUseLogin)
        assertFalse(prefs.isLoggedIn)
        assertEquals(LoginActivity::class.java.name, started().names().last())
        // With the lock on but no session, a background cycle launches nothing.
        main.pause().stop().start().resume()
        assertTrue(started().isEmpty())
    }

    @Test
    fun `maintenance screen and forced update`() {
        val api = FakeApi().useAsServer()
            .on("app_config.php", """{"success":true,"data":{"maintenance":true,"maintenance_message":"Back at 6 PM"}}""")
        val splash = open<SplashActivity>()
        // The splash finishes first, and the 1400 ms idle then fires its delayed route; single()
        // fails if there is not exactly one launch.
        waitUntil { splash.isFinishing }
        idle(1400)
        val next = started().single()
        assertEquals(MaintenanceActivity::class.java.name, next.component?.className)
        // The maintenance screen is built from the launched intent, as the app would start it.
        val screen = open<MaintenanceActivity>(next)
        assertEquals("Back at 6 PM", screen.text(R.id.tvMessage))

        api.on("app_config.php", """{"success":true,"data":{"update":{"latest_version_code":99,
            "download_url":"https://example.com/app.apk","force_update":true}}}""")
        // Retry fetches the new config, finishes this screen and sends the user back to the
        // splash.
        screen.tap(R.id.btnRetry)
        waitUntil { screen.isFinishing }
        assertEquals(SplashActivity::class.java.name, started().single().component?.className)

        val home = open<SplashActivity>()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // A forced update cannot be dismissed. Its positive button opens the download URL with
        // ACTION_VIEW and finishes the splash.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val view = started().first()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.com/app.apk", view.dataString)
        assertTrue(home.isFinishing)
    }

    @Test
    fun `offline overlay and retry`() {
        FakeApi().useAsServer()
        val screen = open<ServerConfigActivity>()
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The controller's callback is found by its class name prefix, which also matches nested
        // and anonymous classes named Outer$Inner.
        val callback = shadowOf(cm).networkCallbacks
            .first { it.javaClass.name.startsWith(NetworkOverlayController::class.java.name) }
        // A lost network reported to that callback adds the overlay.
        callback.onLost(ShadowNetwork.newInstance(1))
        idle()
        assertNotNull(screen.findViewById<View>(R.id.noInternetRoot))

        // The current network info is kept so it can be restored after the offline retry.
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        // Retry checks the active network on each tap. With none it toasts and keeps the overlay;
        // once a network is back, the overlay is removed.
        screen.tap(R.id.btnRetry)
        assertEquals("Still offline", ShadowToast.getTextOfLatestToast())
        shadowOf(cm).setActiveNetworkInfo(online)
        screen.tap(R.id.btnRetry)
        assertNull(screen.findViewById<View>(R.id.noInternetRoot))
    }
}
