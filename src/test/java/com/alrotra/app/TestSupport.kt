package com.alrotra.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.data.api.RetrofitClient
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A scripted server for the tests: replies are keyed by script and action ("auth.php?action=login",
 * "dashboard.php"); anything not scripted gets {"success":true,"data":{}}.
 */
class FakeApi : Dispatcher() {
    private val replies = ConcurrentHashMap<String, Pair<Int, String>>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    val server = MockWebServer().also { it.dispatcher = this; it.start() }

    fun on(key: String, json: String, code: Int = 200) = apply { replies[key] = code to json }

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests += request
        val (code, body) = replies[keyOf(request)] ?: (200 to """{"success":true,"data":{}}""")
        return MockResponse().setResponseCode(code).setBody(body)
    }

    /** The requests made to one key, oldest first. */
    fun calls(key: String) = requests.filter { keyOf(it) == key }

    /** The decoded form fields of a POST. */
    fun form(request: RecordedRequest): Map<String, String> =
        request.body.clone().readUtf8().split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            java.net.URLDecoder.decode(k, "UTF-8") to java.net.URLDecoder.decode(v, "UTF-8")
        }

    /** Points the app's own server setting here, signed out. */
    fun useAsServer() = apply {
        VardhanApp.instance.prefs.baseUrl = server.url("/").toString()
        RetrofitClient.reset()
    }

    /** Points the app here with a saved session. */
    fun signIn(name: String = "Ravi Kumar", mobile: String = "9876543210", balance: String = "500.00") = apply {
        useAsServer()
        VardhanApp.instance.prefs.saveSession("tok-1", name, mobile, balance)
    }

    private fun keyOf(r: RecordedRequest): String {
        val url = r.requestUrl!!
        val script = url.encodedPath.substringAfterLast('/')
        return url.queryParameter("action")?.let { "$script?action=$it" } ?: script
    }
}

/** Runs the main looper until [done] holds (network replies arrive on OkHttp threads). */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not met in ${timeoutMs} ms" }
        Thread.sleep(10)
    }
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** Texts of every TextView in each laid-out row of a list, joined with "|". */
fun RecyclerView.rows(): List<String> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
    return (0 until childCount).map { texts(getChildAt(it)).joinToString("|") }
}
