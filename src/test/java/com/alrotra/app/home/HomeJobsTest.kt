/*
 * Shared view helpers plus tests for the home dashboard, the subgame grid, the bet screens and the
 * notice board, run under Robolectric against FakeApi. start() builds an activity from extras, and
 * cells() lays out a list so its rows exist as children. next() pops the oldest started screen
 * with chosen extras. refusing() wraps the fake's dispatcher so bets on one number get a refusal
 * or, with dropped(), a cut connection. Bet tests script replies, sign in, fill amounts through
 * row views, tap place, wait for the toast, then read each recorded request's form fields.
 */
package com.alrotra.app.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.FakeApi
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.tap
import com.alrotra.app.text
import com.alrotra.app.type
import com.alrotra.app.ui.common.ImageViewerActivity
import com.alrotra.app.ui.content.NoticeActivity
import com.alrotra.app.ui.main.MainActivity
import com.alrotra.app.ui.play.FilteredNumberBetActivity
import com.alrotra.app.ui.play.PlaceBetActivity
import com.alrotra.app.ui.play.SingleDigitActivity
import com.alrotra.app.ui.play.StarlinePlayActivity
import com.alrotra.app.ui.play.SubgamesActivity
import com.alrotra.app.ui.special.GaliPlayActivity
import com.alrotra.app.ui.special.SpecialListActivity
import com.alrotra.app.ui.special.StarlineSubgamesActivity
import com.alrotra.app.waitUntil
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Lays a list out tall enough for every row and returns the rows. */
fun RecyclerView.cells(): List<View> {
    // Exact 1080 by 40000 specs give the list far more height than a screen, so rows beyond a
    // normal visible area are also created as children.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 40000)
    // Only rows that fit within the 40000 height are returned, in layout order.
    return (0 until childCount).map { getChildAt(it) }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
fun View.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
fun Activity.rv(id: Int) = findViewById<RecyclerView>(id)
fun toasted(s: String) = ShadowToast.showedToast(s)

/**
 * Int values go in as int extras and everything else as its string, so screens reading an int id
 * get one.
 */
inline fun <reified T : Activity> start(vararg extras: Pair<String, Any>): T {
    val i = Intent(VardhanApp.instance, T::class.java)
    extras.forEach { (k, v) -> if (v is Int) i.putExtra(k, v) else i.putExtra(k, v.toString()) }
    return Robolectric.buildActivity(T::class.java, i).setup().get()
}

/** The next started screen as "Class extra=value ...", for the keys given. */
fun Activity.next(vararg keys: String): String? = shadowOf(this).nextStartedActivity?.let { i ->
    (listOf(i.component!!.shortClassName.substringAfterLast('.')) + keys.map { "$it=${i.extras?.get(it)}" }).joinToString(" ")
}

/** Serves the fake's replies, but answers any bet (place_bet.php, place_gali) on [refused] with [reply]: a refusal, or a dropped connection. */
fun FakeApi.refusing(refused: String, reply: MockResponse = MockResponse().setBody("""{"success":false,"message":"Market closed for $refused"}""")) = apply {
    // Keeps the FakeApi in a local so the anonymous dispatcher can call its dispatch and form.
    val fake = this
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            // The fake's own answer is computed first for every request, so its scripted replies
            // still serve all other calls.
            val answer = fake.dispatch(request)
            // Matching "place_" in the path covers place_bet.php and place_gali alike. Each call
            // installs a fresh dispatcher over the fake's, so it replaces an earlier refusal
            // rather than adding to it. For example, refusing("5") swaps only a bet on 5.
            return if (request.path!!.contains("place_") && fake.form(request)["number"] == refused) reply else answer
        }
    }
}

/**
 * Cuts the connection right after the request is read, so the client sees a network failure
 * instead of a reply.
 */
fun dropped() = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    @Test
    fun homeShowsNoticeBannersAndOpenAndClosedMarkets() {
        val api = FakeApi().signIn()
        // The banner image points at the mock server, so loading it needs no outside network.
        api.on("dashboard.php", """{"success":true,"data":{"notice":"Welcome!","formatted_balance":"750.00",
            "banners":[{"id":1,"image":"${api.server.url("/b1.png")}"}],
            "markets":[{"id":7,"name":"Kalyan","initials":"KL","open_time":"10:00","close_time":"12:00","result_display":"123-45-678","status_text":"Running","status_code":"RUNNING_OPEN","is_playable":true,"default_bet_on":"close"},
                       {"id":8,"name":"Milan","open_time":"09:00","close_time":"11:00","result_display":"***","status_text":"Over","status_code":"CLOSED","is_playable":false}]}}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<LinearLayout>(R.id.marketsList)
        // Markets are plain children of a LinearLayout, so two children mean both markets were
        // bound.
        waitUntil { list.childCount == 2 }
        assertEquals("Welcome!", main.text(R.id.tvNotice))

        val (open, closed) = list.getChildAt(0) to list.getChildAt(1)
        assertEquals("KL|Running|VISIBLE", "${open.text(R.id.tvInitials)}|${open.text(R.id.tvStatusBadge)}|${open.findViewById<View>(R.id.btnPlay).visibility.vis()}")
        // The badge follows status_code rather than status_text: "Over" with CLOSED shows
        // "Closed". The closed row hides its play button and shows the closed label.
        assertEquals("MK|Closed|GONE|VISIBLE", "${closed.text(R.id.tvInitials)}|${closed.text(R.id.tvStatusBadge)}|" +
            "${closed.findViewById<View>(R.id.btnPlay).visibility.vis()}|${closed.findViewById<View>(R.id.tvClosedLabel).visibility.vis()}")
        // Drains screens started during setup.
        while (main.next() != null) Unit
        open.findViewById<View>(R.id.btnPlay).performClick()
        // Play passes the market's id, name and default_bet_on to the subgames screen.
        assertEquals("SubgamesActivity game_id=7 game_name=Kalyan default_bet_on=close", main.next("game_id", "game_name", "default_bet_on"))
        // Tapping a closed row only toasts and starts nothing.
        closed.performClick()
        assertTrue(toasted("Market closed"))
        assertNull(main.next())

        val banners = main.rv(R.id.rvBanners)
        // Banners bind after the dashboard loads, so the wait repeats layout until one row exists.
        waitUntil { banners.cells().size == 1 }
        banners.getChildAt(0).performClick()
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, viewer.component!!.className)
    }

    // Any value other than VISIBLE or GONE is reported as INVISIBLE.
    private fun Int.vis() = when (this) { View.VISIBLE -> "VISIBLE"; View.GONE -> "GONE"; else -> "INVISIBLE" }

    @Test
    fun subgamesGridOpensTheBetScreenEachNamePicks() {
        // Nine subgames go to four screens by name. Both "Pana" and "Panna" spellings map to the
        // panna modes, and names ending in "Bulk" go to the generic bet screen.
        FakeApi().on("games.php?action=subgames", """{"success":true,"data":{"game":{"id":7,"name":"Kalyan Day"},"formatted_balance":"₹ 900.00",
            "subgames":[{"id":1,"name":"Single Digit"},{"id":2,"name":"Jodi"},{"id":3,"name":"Single Pana"},{"id":4,"name":"Double Panna"},
            {"id":5,"name":"Triple Pana"},{"id":6,"name":"Half Sangam"},{"id":7,"name":"Jodi Bulk"},{"id":8,"name":"Red Jodi"},{"id":9,"name":"Single Digit Bulk"}]}}""").signIn()
        val a = start<SubgamesActivity>("game_id" to 7, "game_name" to "Kalyan", "default_bet_on" to "close")
        val grid = a.rv(R.id.rvSubgames)
        waitUntil { grid.adapter!!.itemCount == 9 }
        // The header uses the reply's game name over the launch extra. "₹ 900.00" loses its inner
        // space, and the pill follows the close default.
        assertEquals("Kalyan Day|₹900.00|● CLOSE session", "${a.text(R.id.tvGameName)}|" +
            "${a.text(R.id.tvBalance)}|${a.text(R.id.tvSessionPill)}")
        // Each cell click starts one screen. An extra it lacks shows as null, so mode=null marks
        // screens launched without a mode.
        val opened = grid.cells().map { it.performClick(); a.next("mode", "sub_id", "sub_name", "bet_on", "game_id", "game_name") }
        assertEquals(listOf(
            "SingleDigitActivity mode=null sub_id=1 sub_name=Single Digit bet_on=close game_id=7 game_name=Kalyan Day",
            "FilteredNumberBetActivity mode=jodi sub_id=2 sub_name=Jodi bet_on=close game_id=7 game_name=Kalyan Day",
            "FilteredNumberBetActivity mode=single_panna sub_id=3 sub_name=Single Pana bet_on=close game_id=7 game_name=Kalyan Day",
            "FilteredNumberBetActivity mode=double_panna sub_id=4 sub_name=Double Panna bet_on=close game_id=7 game_name=Kalyan Day",
            "FilteredNumberBetActivity mode=triple_panna sub_id=5 sub_name=Triple Pana bet_on=close game_id=7 game_name=Kalyan Day",
            "PlaceBetActivity mode=null sub_id=6 sub_name=Half Sangam bet_on=close game_id=7 game_name=Kalyan Day",
            "PlaceBetActivity mode=null sub_id=7 sub_name=Jodi Bulk bet_on=close game_id=7 game_name=Kalyan Day",
            "PlaceBetActivity mode=null sub_id=8 sub_name=Red Jodi bet_on=close game_id=7 game_name=Kalyan Day",
            "PlaceBetActivity mode=null sub_id=9 sub_name=Single Digit Bulk bet_on=close game_id=7 game_name=Kalyan Day"), opened)

        // Choosing the open tab changes bet_on for later launches.
        a.tap(R.id.tabOpen)
        grid.cells()[0].performClick()
        assertEquals("SingleDigitActivity bet_on=open", a.next("bet_on"))
        a.tap(R.id.btnBell)
        assertEquals("NoticeActivity", a.next())
    }

    @Test
    fun singleDigitPlacesOneBetPerDigitAndStopsAtTheFirstRefusal() {
        // Bets on 5 are refused, while the others get balance 480.00.
        val api = FakeApi().on("place_bet.php", """{"success":true,"message":"ok","data":{"formatted_balance":"480.00"}}""").signIn().refusing("5")
        val a = start<SingleDigitActivity>("game_id" to 7, "sub_id" to 3, "game_name" to "Kalyan", "sub_name" to "Single Digit")
        val rows = a.rv(R.id.rvDigits).cells()
        // One row per digit, so row index equals the digit.
        assertEquals(10, rows.size)
        rows[2].type(R.id.etAmt, "20"); rows[5].type(R.id.etAmt, "30"); rows[8].type(R.id.etAmt, "40")
        // Filled rows are listed in digit order, and the total is 20 + 30 + 40 = 90.
        assertEquals("Digit 2  ·  ₹20\nDigit 5  ·  ₹30\nDigit 8  ·  ₹40|Total ₹90",
            "${a.text(R.id.tvBidsList)}|${a.text(R.id.tvTotal)}")
        a.tap(R.id.rbClose)
        // Bets go out digit by digit: 2 is accepted, 5 is refused, and 8 is never sent. The
        // success count and the refusal are both toasted, and only 2 leaves the list.
        a.tap(R.id.btnPlace)
        waitUntil { toasted("Placed 1 bid(s)") }
        assertTrue(toasted("Market closed for 5"))
        // sub_game_id comes from the sub_id extra, and bet_on from the close radio button.
        assertEquals(listOf("7 3 2 20 close", "7 3 5 30 close"), api.calls("place_bet.php").map {
            api.form(it).let { f -> "${f["game_id"]} ${f["sub_game_id"]} ${f["number"]} ${f["amount"]} ${f["bet_on"]}" } })
        // The balance is stored as sent and shown with a ₹ prefix.
        assertEquals("480.00|₹480.00", "${VardhanApp.instance.prefs.balanceText}|${a.text(R.id.tvBal)}")
        assertEquals("Digit 5  ·  ₹30\nDigit 8  ·  ₹40", a.text(R.id.tvBidsList))
        // A network error stops the loop too: the bet accepted before it is reported and cleared.
        api.on("place_bet.php", """{"success":true,"data":{"formatted_balance":"450.00"}}""").refusing("8", dropped())
        // Clears the earlier "Placed 1 bid(s)" toast so it cannot satisfy the next wait.
        ShadowToast.reset()
        a.tap(R.id.btnPlace)
        waitUntil { toasted("Placed 1 bid(s)") }
        // 5 is now accepted, bringing the balance to 450.00, and 8's connection drops, so only 8
        // stays listed.
        assertEquals("₹450.00|Digit 8  ·  ₹40", "${a.text(R.id.tvBal)}|${a.text(R.id.tvBidsList)}")
    }

    @Test
    fun filteredBetsPlaceEachFilledNumberOfTheMode() {
        val api = FakeApi().on("place_bet.php", """{"success":true,"data":{"formatted_balance":"440.00"}}""").signIn()
        val a = start<FilteredNumberBetActivity>("game_id" to 7, "sub_id" to 3, "sub_name" to "Single Pana", "mode" to "single_panna", "bet_on" to "close")
        // Filter "8" keeps single panna numbers containing 8, the first two being 128 and 138.
        a.type(R.id.etNumber, "8")
        val shown = a.rv(R.id.rvNumbers).cells()
        assertTrue(shown.all { it.text(R.id.tvNum).contains('8') })
        shown[0].type(R.id.etAmt, "25"); shown[1].type(R.id.etAmt, "35")
        // Count and total follow the typed amounts: 25 + 35 = 60.
        assertEquals("2 bid(s)|Total ₹60", "${a.text(R.id.tvSumCount)}|${a.text(R.id.tvSumTotal)}")
        a.tap(R.id.btnPlace)
        waitUntil { toasted("Placed 2 bid(s)") }
        // Sent in grid order, with sub_game_id from sub_id and bet_on from the extra.
        assertEquals(listOf("128 25 close 3", "138 35 close 3"), api.calls("place_bet.php").map {
            api.form(it).let { f -> "${f["number"]} ${f["amount"]} ${f["bet_on"]} ${f["sub_game_id"]}" } })
        // Accepted bets clear their amounts, so the count returns to 0.
        assertEquals("0 bid(s)|₹440.00", "${a.text(R.id.tvSumCount)}|${a.text(R.id.tvBal)}")
    }

    @Test
    fun placeBetSendsNumberPointsAndSession() {
        val api = FakeApi().on("place_bet.php", """{"success":true,"message":"Bet placed","data":{"formatted_balance":"450.00"}}""").signIn()
        val a = start<PlaceBetActivity>("game_id" to 7, "sub_id" to 6, "game_name" to "Kalyan", "sub_name" to "Half Sangam", "bet_on" to "close")
        // An empty number is rejected locally, before any request.
        a.tap(R.id.btnPlace)
        assertTrue(toasted("Enter number"))
        // Typed as a keyboard does, through the field's input connection and its key filter.
        a.findViewById<EditText>(R.id.etNumber).onCreateInputConnection(EditorInfo())!!.commitText("123-4", 1)
        a.type(R.id.etPoints, "50")
        a.tap(R.id.btnPlace)
        waitUntil { a.isFinishing }
        // The hyphenated number passes the key filter and is sent as typed.
        assertEquals(mapOf("game_id" to "7", "sub_game_id" to "6", "number" to "123-4", "amount" to "50", "bet_on" to "close"),
            api.form(api.calls("place_bet.php").single()))
        // A success closes the screen and stores the balance from the reply.
        assertEquals("450.00", VardhanApp.instance.prefs.balanceText)
    }

    @Test
    fun specialListsLeadOpenGamesOnAndSayClosedOnes() {
        FakeApi().on("special.php?action=starline_games", """{"success":true,"data":{"games":[
            {"id":11,"name":"Starline 10 AM","display_time":"10:00 AM","result":"123-6","is_open":false},
            {"id":12,"name":"Starline 11 AM","display_time":"11:00 AM","is_open":true,"status_text":"Open"}]}}""")
            .on("special.php?action=starline_subgames", """{"success":true,"data":{"game":{"id":12,"display_time":"11:00 AM"},
            "types":[{"bet_type":"SINGLE","name":"Single Digit","rate":"1:9.5"},{"bet_type":"SINGLE_PANNA","name":"Single Panna"}]}}""")
            .on("special.php?action=gali_games", """{"success":true,"data":{"games":[{"id":21,"name":"Gali","time":"11:30 PM","is_open":true}]}}""")
            .signIn()
        // The kind extra picks which list loads.
        val list = start<SpecialListActivity>("kind" to "starline")
        waitUntil { list.rv(R.id.rvList).adapter?.itemCount == 2 }
        // Rows keep the reply's order, with the closed game first.
        val (closed, open) = list.rv(R.id.rvList).cells()
        // The closed game shows the reply's result and "Closed" for its state.
        assertEquals("Starline 10 AM|10:00 AM|123-6|Closed", listOf(R.id.tvName, R.id.tvTime, R.id.tvResult, R.id.tvOpenState).joinToString("|") { closed.text(it) })
        closed.performClick()
        assertTrue(toasted("Starline 10 AM is closed"))
        assertNull(list.next())
        open.performClick()
        val toTypes = shadowOf(list).nextStartedActivity
        assertEquals(StarlineSubgamesActivity::class.java.name, toTypes.component!!.className)

        // Replays the captured intent, so the types screen gets exactly the extras the list sent.
        val types = Robolectric.buildActivity(StarlineSubgamesActivity::class.java, toTypes).setup().get()
        waitUntil { types.rv(R.id.rvTypes).adapter?.itemCount == 2 }
        // The second type's bet_type and name are passed on, together with the game id and display
        // time from the types reply.
        types.rv(R.id.rvTypes).cells()[1].performClick()
        assertEquals("StarlinePlayActivity game_id=12 bet_type=SINGLE_PANNA type_name=Single Panna display_time=11:00 AM",
            types.next("game_id", "bet_type", "type_name", "display_time"))

        // The gali kind lists gali games, and a tap passes the game's id and name.
        val gali = start<SpecialListActivity>("kind" to "gali")
        waitUntil { gali.rv(R.id.rvList).adapter?.itemCount == 1 }
        gali.rv(R.id.rvList).cells()[0].performClick()
        assertEquals("GaliPlayActivity game_id=21 game_name=Gali", gali.next("game_id", "game_name"))
    }

    @Test
    fun starlineBetIsPlacedAndTheBalanceShown() {
        val api = FakeApi().on("special.php?action=place_starline", """{"success":true,"data":{"formatted_balance":"₹ 470.00"}}""").signIn()
        val a = start<StarlinePlayActivity>("game_id" to 12, "bet_type" to "SINGLE", "type_name" to "Single Digit", "display_time" to "11:00 AM")
        // The title, market time and hint come from the extras. The hint follows bet_type SINGLE.
        assertEquals("Single Digit|11:00 AM|Enter digit 0–9", "${a.text(R.id.tvTitle)}|${a.text(R.id.tvMarket)}|${a.text(R.id.tvHint)}")
        a.type(R.id.etNumber, "7")
        a.type(R.id.etAmount, "30")
        a.tap(R.id.btnPlace)
        // Disabled while the bet is in flight, so a second tap cannot place it twice.
        assertFalse(a.findViewById<View>(R.id.btnPlace).isEnabled)
        waitUntil { toasted("Bet placed") }
        assertEquals(mapOf("game_id" to "12", "bet_type" to "SINGLE", "number" to "7", "amount" to "30"),
            api.form(api.calls("special.php?action=place_starline").single()))
        // The displayed balance drops the inner space, while prefs stores "470.00" without the ₹.
        assertEquals("₹470.00|470.00", "${a.text(R.id.tvBal)}|${VardhanApp.instance.prefs.balanceText}")
    }

    @Test
    fun galiBetPlacesLeftRightAndJodiAmounts() {
        val api = FakeApi().on("special.php?action=place_gali", """{"success":true,"data":{"formatted_balance":"440.00"}}""").signIn()
        val a = start<GaliPlayActivity>("game_id" to 21, "game_name" to "Gali")
        // Row index equals the number in every grid: left 3, right 7, and 37 of the 100 jodi rows,
        // as the sent forms confirm.
        a.rv(R.id.rvAndar).cells()[3].type(R.id.etAmt, "10")
        a.rv(R.id.rvBahar).cells()[7].type(R.id.etAmt, "20")
        val jodi = a.rv(R.id.rvJodi).cells()
        assertEquals(100, jodi.size)
        jodi[37].type(R.id.etAmt, "30")
        assertEquals("3 bid(s)|Total ₹60", "${a.text(R.id.tvSumCount)}|${a.text(R.id.tvSumTotal)}")
        a.tap(R.id.btnPlace)
        waitUntil { toasted("Placed 3 bid(s)") }
        // Bets go out left, right, jodi, each with its section's bet_type constant.
        assertEquals(listOf("21 ${GaliPlayActivity.LEFT} 3 10", "21 ${GaliPlayActivity.RIGHT} 7 20", "21 ${GaliPlayActivity.JODI} 37 30"),
            api.calls("special.php?action=place_gali").map { api.form(it).let { f -> "${f["game_id"]} ${f["bet_type"]} ${f["number"]} ${f["amount"]}" } })
        assertEquals("440.00", VardhanApp.instance.prefs.balanceText)
        // Second round: left 4 and right 5 are filled. Bets on 5 get a dropped connection, so 4 is
        // placed and 5's ₹20 stays.
        a.rv(R.id.rvAndar).cells()[4].type(R.id.etAmt, "10"); a.rv(R.id.rvBahar).cells()[5].type(R.id.etAmt, "20")
        api.refusing("5", dropped())
        a.tap(R.id.btnPlace)
        waitUntil { toasted("Placed 1 bid(s)") }
        assertEquals("1 bid(s)|Total ₹20", "${a.text(R.id.tvSumCount)}|${a.text(R.id.tvSumTotal)}")
    }

    @Test
    fun noticeBoardListsLinesOrSaysEmpty() {
        val api = FakeApi().on("content.php?action=notice", """{"success":true,"data":{"lines":["Results at 9 PM","Withdrawals on Sunday"]}}""").signIn()
        val a = start<NoticeActivity>()
        waitUntil { a.rv(R.id.rvList).adapter?.itemCount == 2 }
        // Line labels count from 1, so the second line is "Notice 2".
        assertEquals("Notice 2|Withdrawals on Sunday", a.rv(R.id.rvList).cells()[1].let { "${it.text(R.id.tvLabel)}|${it.text(R.id.tvText)}" })
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvEmpty).visibility)
        // A reply without lines shows the empty view on a new screen.
        api.on("content.php?action=notice", """{"success":true,"data":{}}""")
        val empty = start<NoticeActivity>()
        waitUntil { empty.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
    }
}
