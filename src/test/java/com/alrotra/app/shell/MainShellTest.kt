/*
 * Drives MainActivity's shell against FakeApi replies: drawer logout, the header balance and
 * refresh, bottom tabs and the open-tab extra, drawer rows, the theme toggle and the share intent.
 * The visible tab is read from the fragment in fragmentContainer. Drawer rows are found by their
 * label after a manual layout. Bare calls to started() clear out launches from setup, so later
 * checks see only the launches that clicks cause. The night mode set by the theme test is
 * process-wide, so it is reset after every test.
 */
package com.alrotra.app.shell

import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.FakeApi
import com.alrotra.app.R
import com.alrotra.app.text
import com.alrotra.app.tap
import com.alrotra.app.ui.auth.LoginActivity
import com.alrotra.app.ui.bids.BidsFragment
import com.alrotra.app.ui.content.ChartsActivity
import com.alrotra.app.ui.content.RatesActivity
import com.alrotra.app.ui.main.MainActivity
import com.alrotra.app.ui.profile.ProfileFragment
import com.alrotra.app.ui.support.SupportFragment
import com.alrotra.app.ui.wallet.HistoryActivity
import com.alrotra.app.ui.wallet.WalletFragment
import com.alrotra.app.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    /**
     * AppCompatDelegate's default night mode is static state shared by all tests in the process.
     * Without this reset, dark mode from the theme test would carry into later tests.
     */
    @After
    fun dayMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun MainActivity.tab() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * The drawer list gets no layout pass on its own here. It is measured and laid out at 600 by
     * 4000 px so the adapter binds its rows and child views exist. first() throws if no bound row
     * has the label.
     */
    private fun MainActivity.drawerRow(label: String): View {
        val rv = findViewById<RecyclerView>(R.id.rvDrawer)
        rv.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 600, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvLabel).text == label }
    }

    @Test
    fun `drawer logout`() {
        val api = FakeApi().signIn()
        val main = open<MainActivity>()
        // Clears launches made during setup, so the next check sees only logout's launch.
        started()
        main.tap(R.id.btnDrawerLogout)
        waitUntil { !prefs.isLoggedIn }
        // Logout sends the seeded session token as a bearer header before the session is cleared.
        assertEquals("Bearer tok-1", api.calls("auth.php?action=logout").single().getHeader("Authorization"))
        assertEquals(listOf(LoginActivity::class.java.name), started().names())
        assertTrue(main.isFinishing)
    }

    @Test
    fun `header balance, refresh, bell`() {
        // The balance endpoint fails at first, so the header falls back to the 500.00 saved at
        // sign-in, shown with the ₹ prefix.
        val api = FakeApi().signIn(balance = "500.00").on("wallet.php?action=balance", """{"success":false}""")
        val main = open<MainActivity>()
        waitUntil { api.calls("wallet.php?action=balance").isNotEmpty() }
        assertEquals("₹500.00", main.text(R.id.tvHeaderBalance))
        // After a successful refresh, 750.00 replaces both the header text and the stored balance
        // text; the stored text has no currency sign.
        api.on("wallet.php?action=balance", """{"success":true,"data":{"formatted_balance":"750.00"}}""")
        main.tap(R.id.btnRefresh)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Refreshed" }
        assertEquals("₹750.00", main.text(R.id.tvHeaderBalance))
        assertEquals("750.00", prefs.balanceText)
        // The bell opens the profile tab and the wallet chip opens the wallet tab, with no new
        // activity.
        main.tap(R.id.btnBell)
        assertTrue(main.tab() is ProfileFragment)
        main.tap(R.id.chipWallet)
        assertTrue(main.tab() is WalletFragment)
    }

    @Test
    fun `bottom tabs and EXTRA_OPEN_TAB`() {
        FakeApi().signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_OPEN_TAB, 2)
        // EXTRA_OPEN_TAB of 2 selects the bids tab during launch.
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertTrue(controller.get().tab() is BidsFragment)
        controller.get().tap(R.id.tabWallet)
        // Recreated (theme switch, rotation), the restored Wallet tab stays the one marked.
        controller.recreate()
        val main = controller.get()
        assertTrue(main.tab() is WalletFragment)
        // Each tab view holds a dot that is visible only on the selected tab: wallet shows it,
        // home hides it.
        fun dot(tab: Int) = main.findViewById<View>(tab).findViewById<View>(R.id.vTabDot).visibility
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(dot(R.id.tabWallet), dot(R.id.tabHome)))
        // A new intent reaches the running activity, and tab index 4 switches it to support.
        controller.newIntent(Intent().putExtra(MainActivity.EXTRA_OPEN_TAB, 4))
        assertTrue(main.tab() is SupportFragment)
    }

    @Test
    fun `drawer user, rows and theme`() {
        FakeApi().signIn(name = "ravi", mobile = "9876543210")
            .on("wallet.php?action=balance", """{"success":true,"data":{"formatted_balance":"640.00"}}""")
        val main = open<MainActivity>()
        // Waiting for the header balance ensures the drawer values below are already loaded.
        waitUntil { main.text(R.id.tvHeaderBalance) == "₹640.00" }
        main.tap(R.id.btnMenu)
        assertEquals("ravi", main.text(R.id.tvDrawerName))
        assertEquals("9876543210", main.text(R.id.tvDrawerMobile))
        assertEquals("₹640.00", main.text(R.id.tvDrawerBal))
        // The avatar shows the first letter of the name in upper case, even when the name is lower
        // case.
        assertEquals("R", main.text(R.id.tvDrawerAvatar))
        // Clears earlier launches so the three row clicks below can be read in order.
        started()
        main.drawerRow("Chart").performClick()
        main.drawerRow("Game Rates").performClick()
        main.drawerRow("Deposit History").performClick()
        val opened = started()
        assertEquals(listOf(ChartsActivity::class.java.name, RatesActivity::class.java.name, HistoryActivity::class.java.name), opened.names())
        // The deposit history row opens the history screen with type set to deposit.
        assertEquals("deposit", opened[2].getStringExtra("type"))
        // Bid History switches to the bids tab rather than starting a screen, and Language only
        // shows a toast.
        main.drawerRow("Bid History").performClick()
        assertTrue(main.tab() is BidsFragment)
        main.drawerRow("Language").performClick()
        assertEquals("English (default). More languages soon.", ShadowToast.getTextOfLatestToast())

        // One tap on the theme row switches to dark mode, relabels the row and changes the
        // process-wide default.
        main.tap(R.id.rowTheme)
        assertEquals("Dark Mode", main.text(R.id.tvThemeLabel))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun `share app link`() {
        val api = FakeApi().signIn()
        val main = open<MainActivity>()
        started()
        // Share opens a chooser that wraps a send intent.
        main.drawerRow("Share App").performClick()
        val chooser = started().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text ends with a newline and then the download page on the server the app
        // points at.
        val link = api.server.url("/download-app.php").toString()
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\n$link"))
    }
}
