/*
 * Drives the main screen's bids, profile and support tabs, plus the profile sub-screens, under
 * Robolectric against a FakeApi. FakeApi scripts a reply per endpoint and records each request, so
 * tests can check query parameters and form fields. Each test registers its replies with on(...)
 * and signs in before starting a screen, so the first load already sees the scripted data. Loads
 * run asynchronously, so checks on loaded content wait with waitUntil first. Started screens are
 * read off the activity's shadow queue, which tests drain beforehand so earlier starts are not
 * mistaken for the one under test.
 */
package com.alrotra.app.content

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.FakeApi
import com.alrotra.app.R
import com.alrotra.app.text
import com.alrotra.app.type
import com.alrotra.app.tap
import com.alrotra.app.toast
import com.alrotra.app.rows
import com.alrotra.app.VardhanApp
import com.alrotra.app.ui.main.MainActivity
import com.alrotra.app.ui.profile.ChangeMpinActivity
import com.alrotra.app.ui.profile.EditProfileActivity
import com.alrotra.app.ui.profile.NotificationsActivity
import com.alrotra.app.waitUntil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt

/**
 * Builds MainActivity through its whole setup lifecycle with the tab index in the open-tab extra.
 * The tests pass 2 for bids, 3 for profile and 4 for support, matching what each one then checks.
 */
fun mainOnTab(tab: Int): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
    Intent(VardhanApp.instance, MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_TAB, tab)).setup().get()

/** The next started screen's simple class name, or null. */
fun Activity.nextScreen(): String? = shadowOf(this).nextStartedActivity?.component?.shortClassName?.substringAfterLast('.')

/**
 * The Robolectric runner simulates activities, views, toasts and the biometric prompt on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class TabsAndProfileTest {

    // Formats the date that many days before now as yyyy-MM-dd, the same form the bids request
    // sends as its date parameter: day(0) is today and day(1) is yesterday.
    private fun day(back: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -back) }.time)

    // The previous button walks back a day at a time, but next stops at today. The request count
    // proves this: it rises by exactly one across the tap past today plus the later tab switch.
    @Test
    fun bidsTabSwitchesTabAndDayShowsBidsOrEmptyAndReloadsFromHeader() {
        // One pending bid is scripted. Its row is checked with fields joined by |: the status is
        // capitalised, the session upper-cased and the amount given two decimals, so 20 becomes
        // ₹20.00.
        val api = FakeApi().on("bids.php?action=history", """{"success":true,"data":{"bids":[{"id":1,"game_name":"KALYAN",
            "game_type":"Jodi","number":"45","amount":20,"bet_on":"open","status":"pending","created_at":"10:15 AM"}]}}""").signIn()
        val main = mainOnTab(2)
        val rv = main.findViewById<RecyclerView>(R.id.rvBids)
        waitUntil { rv.adapter?.itemCount == 1 }
        assertEquals("KALYAN|Pending|Jodi · OPEN|45|₹20.00|10:15 AM", rv.rows().single())
        // Reads the newest history request's tab and date parameters as "tab date", so each step
        // can wait until the reload for that tab and day has been sent.
        fun last() = api.calls("bids.php?action=history").last().requestUrl!!.let { it.queryParameter("tab") + " " + it.queryParameter("date") }
        // Opening on tab 2 loads the main market's bids for today, and the label reads Today.
        assertEquals("main ${day(0)}", last())
        assertEquals("Today", main.text(R.id.tvDateLabel))

        main.tap(R.id.tabStarline)
        waitUntil { last() == "starline ${day(0)}" }
        // Each previous tap moves one day back, keeps the starline tab and reloads, so two taps
        // reach day(2).
        main.tap(R.id.btnPrevDay)
        waitUntil { last() == "starline ${day(1)}" }
        main.tap(R.id.btnPrevDay)
        waitUntil { last() == "starline ${day(2)}" }
        main.tap(R.id.btnNextDay)
        waitUntil { last() == "starline ${day(1)}" }
        assertEquals("Yesterday", main.text(R.id.tvDateLabel))
        main.tap(R.id.btnNextDay)
        waitUntil { last() == "starline ${day(0)}" }
        // Snapshot taken while on today, used to show that the next tap sends nothing.
        val count = api.calls("bids.php?action=history").size
        // Tapping next on today neither moves the label nor sends a request.
        main.tap(R.id.btnNextDay)
        assertEquals("Today", main.text(R.id.tvDateLabel))

        // Registering the endpoint again swaps the reply for later requests, here an empty bid
        // list.
        api.on("bids.php?action=history", """{"success":true,"data":{"bids":[]}}""")
        main.tap(R.id.tabGali)
        // An empty list clears the adapter and shows the empty-state view.
        waitUntil { main.findViewById<View>(R.id.tvEmptyBids).visibility == View.VISIBLE }
        assertEquals(0, rv.adapter!!.itemCount)
        // Since the snapshot, only the gali tab switch has sent a request: count + 1.
        assertEquals("no day after today", count + 1, api.calls("bids.php?action=history").size)
        // The header refresh reloads the same tab and day, adding exactly one request.
        main.tap(R.id.btnRefresh)
        waitUntil { api.calls("bids.php?action=history").size == count + 2 }
        assertEquals("gali ${day(0)}", last())
    }

    // Sign-in caches a different name, yet the tab must end with the server's values. Waiting on
    // the user id, which only the server reply supplies, shows the reply has been applied.
    @Test
    fun profileTabShowsCachedThenServerValuesAndTilesOpenScreens() {
        val api = FakeApi().on("profile.php?action=me", """{"success":true,"data":{"user":{"id":7,"name":"Ravi K","mobile":"9876500000"},
            "formatted_balance":"₹1,250.00","total_won":300.9,"formatted_total_spend":"900","loyalty":{"next_level":"Gold","to_go":100,"progress_pct":42.5}}}""")
            .signIn(name = "Cached Name")
        val main = mainOnTab(3)
        waitUntil { main.text(R.id.tvUserId) == "#7" }
        // total_won 300.9 shows as ₹300, so the fraction is dropped. to_go 100 shows as "To go:
        // ₹100".
        assertEquals(listOf("Ravi K", "9876500000", "₹1,250.00", "₹300", "₹900", "Next level: Gold", "To go: ₹100"),
            listOf(R.id.tvName, R.id.tvMobile, R.id.tvBal, R.id.tvWon, R.id.tvSpend, R.id.tvLevel, R.id.tvToGo).map { main.text(it) })
        // progress_pct 42.5 sets the bar's progress to 425, ten times the percentage.
        assertEquals(425, main.findViewById<ProgressBar>(R.id.progressLevel).progress)

        // Drains screens started during setup, so each tile tap is matched with the screen it
        // starts.
        while (main.nextScreen() != null) Unit
        // Taps the tiles in order and takes each one's started screen. nextScreen pops the oldest
        // start, so the tap and the read must alternate.
        val opened = listOf(R.id.tileEdit, R.id.tileBank, R.id.tileMpin, R.id.tileNotif).map { main.tap(it); main.nextScreen() }
        assertEquals(listOf("EditProfileActivity", "BankDetailsActivity", "ChangeMpinActivity", "NotificationsActivity"), opened)
        // Logout clears the signed-in flag, opens the login screen and calls the logout endpoint
        // exactly once.
        main.tap(R.id.tileLogout)
        waitUntil { !VardhanApp.instance.prefs.isLoggedIn }
        assertEquals("LoginActivity", main.nextScreen())
        assertEquals(1, api.calls("auth.php?action=logout").size)
    }

    // The server reply replaces the cached name "Old" in prefs. The avatar shows the name's first
    // letter upper-cased: "ravi" gives "R".
    @Test
    fun editProfileShowsServerDetailsAndOpensContact() {
        FakeApi().on("profile.php?action=me", """{"success":true,"data":{"user":{"id":7,"name":"ravi","mobile":"9876500000",
            "email":"ravi@mail.in","member_since":"Jan 2025"}}}""").signIn(name = "Old")
        val a = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        waitUntil { a.text(R.id.tvEmail) == "ravi@mail.in" }
        assertEquals(listOf("ravi", "9876500000", "Member since Jan 2025", "R"),
            listOf(R.id.tvName, R.id.tvMobile, R.id.tvMemberSince, R.id.tvAvatar).map { a.text(it) })
        assertEquals("ravi", VardhanApp.instance.prefs.userName)
        a.tap(R.id.btnContact)
        assertEquals("ContactActivity", a.nextScreen())
    }

    // The scripted reply first refuses the change, so the test can cover local checks, a server
    // refusal and a success in turn.
    @Test
    fun changeMpinChecksEachFieldSendsAndClosesOnSuccess() {
        val api = FakeApi().on("auth.php?action=change_mpin", """{"success":false,"message":"Current MPIN is wrong"}""").signIn()
        val a = Robolectric.buildActivity(ChangeMpinActivity::class.java).setup().get()
        // Fields are checked in the order current, new, confirm. Each case keeps the earlier
        // fields valid, so only the field under test fails: 2 digits, a letter, then an empty
        // confirm.
        for ((values, error) in listOf(
            listOf("12", "5678", "5678") to "Current MPIN must be 4 to 8 digits",
            listOf("1234", "56a8", "5678") to "New MPIN must be 4 to 8 digits",
            listOf("1234", "5678", "") to "Confirm MPIN must be 4 to 8 digits")) {
            a.type(R.id.etCurrent, values[0]); a.type(R.id.etNew, values[1]); a.type(R.id.etConfirm, values[2])
            a.tap(R.id.btnSave)
            assertEquals(error, toast())
        }
        // None of the three invalid forms reached the server.
        assertTrue(api.calls("auth.php?action=change_mpin").isEmpty())

        // Current still holds 1234 from the last loop round, so after these two fields are set the
        // form passes and is sent.
        a.type(R.id.etConfirm, "5678"); a.type(R.id.etNew, "5678")
        a.tap(R.id.btnSave)
        // A success:false reply shows the server's message and keeps the screen open.
        waitUntil { toast() == "Current MPIN is wrong" }
        assertFalse(a.isFinishing)
        // With the reply switched to success, the same form goes through, the screen closes and
        // the server's message is shown.
        api.on("auth.php?action=change_mpin", """{"success":true,"message":"MPIN updated"}""")
        a.tap(R.id.btnSave)
        waitUntil { a.isFinishing }
        assertEquals("MPIN updated", toast())
        // The last request carries all three fields as form parameters.
        assertEquals(mapOf("current_mpin" to "1234", "new_mpin" to "5678", "confirm_mpin" to "5678"),
            api.form(api.calls("auth.php?action=change_mpin").last()))
    }

    @Test
    fun notificationsLoadAndSavePushAndTurnBiometricLockOnAndOff() {
        // The push switch starts from the server's push_notifications_enabled flag. Saving it
        // sends the new state as a form field.
        val api = FakeApi().on("profile.php?action=me", """{"success":true,"data":{"user":{"id":7,"push_notifications_enabled":true}}}""")
            .on("profile.php?action=push_prefs", """{"success":true,"message":"Preferences saved"}""").signIn()
        val a = Robolectric.buildActivity(NotificationsActivity::class.java).setup().visible().get()
        val push = a.findViewById<CompoundButton>(R.id.swPush)
        waitUntil { push.isChecked }
        push.isChecked = false
        a.tap(R.id.btnSavePush)
        waitUntil { toast() == "Preferences saved" }
        // The switched-off state is sent as "0".
        assertEquals(mapOf("push_notifications_enabled" to "0"), api.form(api.calls("profile.php?action=push_prefs").single()))

        val prefs = VardhanApp.instance.prefs
        val bio = a.findViewById<CompoundButton>(R.id.swBio)
        // Turning the biometric switch on raises a prompt and leaves the lock off until
        // authentication succeeds. Turning it off disables the lock at once, with no prompt.
        bio.isChecked = true
        waitUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        assertFalse(prefs.biometricLockEnabled)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitUntil { prefs.biometricLockEnabled }
        assertEquals("App Lock ON", toast())
        bio.isChecked = false
        assertFalse(prefs.biometricLockEnabled)
        assertEquals("Biometric app lock OFF", toast())
    }

    @Test
    fun supportTabChatsLocallyAndOpensWhatsAppAndDialer() {
        // The dashboard reply supplies the support number that the chat link and the call button
        // use.
        FakeApi().on("dashboard.php", """{"success":true,"data":{"whatsapp_number":"+91 90000 11111"}}""").signIn()
        val main = mainOnTab(4)
        val rv = main.findViewById<RecyclerView>(R.id.rvChat)
        // The chat opens with one message already shown.
        waitUntil { rv.adapter?.itemCount == 1 }
        main.type(R.id.etMessage, "Where is my deposit?")
        main.tap(R.id.btnSend)
        // One send takes the list from 1 to 3 rows, so each send adds the user's line plus one
        // more row, and the input is cleared.
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals("", main.text(R.id.etMessage))
        while (main.nextScreen() != null) Unit
        // The number arrives asynchronously, so the button is tapped inside the wait until the
        // started intent's link carries the number with the plus and spaces removed.
        waitUntil { main.tap(R.id.btnOpenWhatsApp); shadowOf(main).nextStartedActivity.dataString == "https://wa.me/919000011111" }
        main.tap(R.id.btnCall)
        // The call button dials the same number without the 91 country code and spaces.
        assertEquals("tel:9000011111", shadowOf(main).nextStartedActivity.dataString)
    }
}
