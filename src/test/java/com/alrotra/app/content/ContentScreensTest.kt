/*
 * Robolectric tests of the content screens. Each test scripts the fake server with canned JSON,
 * signs in and builds the activity. It then runs the main looper until the reply has been applied.
 * The tests check the texts shown and the intents started by taps. Through FakeApi.calls they also
 * check which requests went out and with which query parameters.
 */
package com.alrotra.app.content

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.FakeApi
import com.alrotra.app.R
import com.alrotra.app.text
import com.alrotra.app.type
import com.alrotra.app.tap
import com.alrotra.app.toast
import com.alrotra.app.rows
import com.alrotra.app.VardhanApp
import com.alrotra.app.ui.content.ChartDetailActivity
import com.alrotra.app.ui.content.ChartsActivity
import com.alrotra.app.ui.content.ContactActivity
import com.alrotra.app.ui.content.FeedbackActivity
import com.alrotra.app.ui.content.RatesActivity
import com.alrotra.app.ui.content.ReferralActivity
import com.alrotra.app.ui.content.VideosActivity
import com.alrotra.app.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentScreensTest {

    @Test
    fun referralShowsRupeeEarningsWithoutFormattedTextCopiesAndShares() {
        // The reply carries earnings only as the number 150.5, so the screen itself must format it
        // as ₹150.50. The link arrives relative.
        FakeApi().on("content.php?action=refer", """{"success":true,"data":{"code":"RAVI7","link":"/r/RAVI7",
            "referral_count":3,"earnings":150.5,"share_text":"Join with RAVI7"}}""").signIn()
        val a = Robolectric.buildActivity(ReferralActivity::class.java).setup().get()
        waitUntil { a.text(R.id.tvRefCode) == "RAVI7" }
        // The relative link must be joined to the server base URL with a single slash between
        // them.
        val link = VardhanApp.instance.prefs.baseUrl.trimEnd('/') + "/r/RAVI7"
        assertEquals(listOf(link, "3", "₹150.50"), listOf(R.id.tvRefLink, R.id.tvRefCount, R.id.tvEarnings).map { a.text(it) })
        a.tap(R.id.btnCopy)
        assertEquals("Link copied", toast())
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(link, clip.getItemAt(0).text)
        a.tap(R.id.btnShare)
        // Share must start a chooser that wraps a text intent, whose text is the server's
        // share_text.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Join with RAVI7", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun ratesListsEachGameRate() {
        FakeApi().on("special.php?action=rates", """{"success":true,"data":{"rates":[{"category":"Main","name":"Single Digit","rate":"10 ka 95"},
            {"category":"Starline","name":"Single Digit","rate":"10 ka 95"}]}}""").signIn()
        val a = Robolectric.buildActivity(RatesActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { rv.adapter?.itemCount == 2 }
        assertEquals("Game Rates", a.text(R.id.tvTitle))
        // Each row reads as category, name and rate in that order, collected from the row's
        // TextViews.
        assertEquals(listOf("Main|Single Digit|10 ka 95", "Starline|Single Digit|10 ka 95"), rv.rows())
    }

    @Test
    fun chartsListByTabAndOpenAGamesChart() {
        val api = FakeApi().on("content.php?action=charts_list", """{"success":true,"data":{"games":[{"id":3,"name":"KALYAN","time":"3:45 PM","result":"123-68-990"}]}}""")
            .on("content.php?action=chart_detail", """{"success":true,"data":{"name":"KALYAN Chart","headers":["Open","Jodi","Close"],
                "rows":[{"date":"16/12","cells":["123","68","990"]},{"date":"15/12","cells":["450","92","237"]}]}}""").signIn()
        val a = Robolectric.buildActivity(ChartsActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { rv.adapter?.itemCount == 1 }
        assertEquals(listOf("KALYAN|3:45 PM|123-68-990"), rv.rows())
        a.tap(R.id.tabStarline)
        // Waits for the second charts_list call, the one the tab tap sends, and not merely for the
        // first list still showing one row.
        waitUntil { api.calls("content.php?action=charts_list").size == 2 && rv.adapter?.itemCount == 1 }
        assertEquals("starline", api.calls("content.php?action=charts_list").last().requestUrl!!.queryParameter("tab"))
        // rows() lays the list out first, so child 0 exists before the click.
        rv.rows(); rv.getChildAt(0).performClick()
        val open = shadowOf(a).nextStartedActivity
        assertEquals(ChartDetailActivity::class.java.name, open.component!!.className)

        // The detail screen is built from the exact intent the list started. Its extras must carry
        // the starline tab and game id 3 into the chart_detail request checked below.
        val d = Robolectric.buildActivity(ChartDetailActivity::class.java, open).setup().get()
        val rows = d.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { rows.adapter?.itemCount == 2 }
        assertEquals(listOf("16/12|123|68|990", "15/12|450|92|237"), rows.rows())
        // "Date" is the screen's own header, while the three column headers come from the server's
        // headers array.
        assertEquals(listOf("KALYAN Chart", "Date", "Open", "Jodi", "Close"), listOf(R.id.tvTitle, R.id.hDate, R.id.hC1, R.id.hC2, R.id.hC3).map { d.text(it) })
        val url = api.calls("content.php?action=chart_detail").single().requestUrl!!
        assertEquals("starline 3", url.queryParameter("type") + " " + url.queryParameter("game_id"))
    }

    @Test
    fun videosListOpensTheTappedVideoAndShowsEmptyState() {
        val api = FakeApi().on("content.php?action=videos", """{"success":true,"data":{"videos":[{"id":1,"title":"How to play",
            "description":"Basics","url":"https://video.example/v1"}]}}""").signIn()
        val a = Robolectric.buildActivity(VideosActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { rv.adapter?.itemCount == 1 }
        assertEquals(listOf("▶|How to play|Basics"), rv.rows())
        rv.getChildAt(0).performClick()
        val open = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://video.example/v1", open.action to open.dataString)

        // Scripting the same key again changes later replies. A new activity then fetches the
        // empty list and must show tvEmpty.
        api.on("content.php?action=videos", """{"success":true,"data":{"videos":[]}}""")
        val empty = Robolectric.buildActivity(VideosActivity::class.java).setup().get()
        waitUntil { empty.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
    }

    @Test
    fun contactShowsWhatsAppCallAndEmailActions() {
        FakeApi().on("content.php?action=contact", """{"success":true,"data":{"whatsapp":"+91 98765 43210","mobile":"9876543210","email":"help@v111.in"}}""").signIn()
        val a = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val body = a.findViewById<LinearLayout>(R.id.formBody)
        waitUntil { body.childCount == 3 }
        // Rows must come in the order WhatsApp, call, email. The WhatsApp number is reduced to
        // digits, so "+91 98765 43210" becomes 919876543210.
        val opened = (0 until 3).map { body.getChildAt(it).performClick(); shadowOf(a).nextStartedActivity.let { i -> i.action + " " + i.dataString } }
        assertEquals(listOf("${Intent.ACTION_VIEW} https://wa.me/919876543210", "${Intent.ACTION_DIAL} tel:9876543210",
            "${Intent.ACTION_SENDTO} mailto:help@v111.in"), opened)
        // The submit button must open the same WhatsApp chat as the first row.
        a.tap(R.id.btnSubmit)
        assertEquals("https://wa.me/919876543210", shadowOf(a).nextStartedActivity.dataString)
    }

    @Test
    fun feedbackNeedsRatingAndTextThenGoesToSupportWhatsApp() {
        val api = FakeApi().on("content.php?action=contact", """{"success":true,"data":{"mobile":"9876543210"}}""").signIn()
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        a.type(R.id.etFeedback, "Great app")
        a.tap(R.id.btnSubmit)
        assertEquals("Please choose a rating", toast())
        a.tap(R.id.star4)
        // Tapping the fourth star fills stars one to four and leaves the fifth hollow.
        assertEquals("★★★★☆", listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5).joinToString("") { a.text(it) })
        a.type(R.id.etFeedback, "  ")
        a.tap(R.id.btnSubmit)
        assertEquals("Please write your feedback", toast())
        // Neither validation failure reaches the server; no contact request is made until both a
        // rating and non-blank text are present.
        assertTrue(api.calls("content.php?action=contact").isEmpty())

        a.type(R.id.etFeedback, "Great app")
        a.tap(R.id.btnSubmit)
        // A contact reply without a whatsapp field must stop with this toast, even though it has a
        // mobile number.
        waitUntil { toast() == "Support WhatsApp number not available" }
        api.on("content.php?action=contact", """{"success":true,"data":{"whatsapp":"+91 98765 43210"}}""")
        a.tap(R.id.btnSubmit)
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val uri = Uri.parse(shadowOf(a).nextStartedActivity.dataString)
        assertEquals("https://wa.me/919876543210", uri.buildUpon().clearQuery().build().toString())
        // The prefilled text has three lines: a heading, then the rating as n/5 followed by n
        // filled stars, then the trimmed feedback.
        assertEquals("Feedback for VARDHAN 111\nRating: 4/5 ★★★★\nGreat app", uri.getQueryParameter("text"))
    }
}
