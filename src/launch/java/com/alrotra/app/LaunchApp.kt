/*
 * Runs the app under Robolectric against a local Python server started as a child process, then
 * prints the screen it ends on. launch() starts the server and waits in waitForPort until it
 * accepts connections. It then stores the local address as baseUrl and resets RetrofitClient, and
 * builds each activity the previous one started, up to five, settling the main looper after each.
 * texts walks the last screen's views to print the visible text. The finally block destroys the
 * server even when a step throws.
 */
package com.alrotra.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alrotra.app.data.api.RetrofitClient
import java.io.File
import java.net.Socket
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's host for `mvn -Plaunch test`: starts the backend stand-in (stubs/server/server.py) on
 * 127.0.0.1, points the app's server setting at it, launches the launcher activity, follows the
 * screens it hands on to and prints the one reached.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        // The port comes from the server.port property, defaulting to 8081; the same value is
        // passed to the script as its only argument and goes into baseUrl.
        val port = System.getProperty("server.port", "8081").toInt()
        // Output and errors are merged into the file named by server.log, so the child never
        // writes to a pipe nobody reads.
        val server = ProcessBuilder("python3", "stubs/server/server.py", "$port").redirectErrorStream(true)
            .redirectOutput(File(System.getProperty("server.log", "server.log"))).start()
        try {
            waitForPort(port, server)
            val app = VardhanApp.instance
            app.prefs.baseUrl = "http://127.0.0.1:$port/"
            RetrofitClient.reset()
            var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var activity: Activity? = null
            // At most five hops. A null intent skips every later round, since intent stays null.
            // So when the launcher starts one screen and stops, two activities are built and
            // activity holds the second.
            repeat(5) {
                if (intent == null) return@repeat
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(cls, intent).setup().get()
                settle()
                intent = shadowOf(app).nextStartedActivity
            }
            // Throws NullPointerException when the package has no launch intent, because no round
            // then builds an activity.
            val screen = activity!!
            println("Screen: ${screen.javaClass.name}")
            texts(screen.window.decorView).forEach { println("  $it") }
        } finally {
            server.destroy()
        }
    }

    /**
     * Advances the main looper's clock by 1.5 s so delayed posts fire. It then runs twenty rounds
     * of a 50 ms real sleep plus idle, about one second, so replies finishing on other threads can
     * post back and run.
     */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(1500))
        repeat(20) { Thread.sleep(50); looper.idle() }
    }

    /**
     * Depth-first in child order; a hidden view drops its whole subtree, and blank texts are
     * skipped.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString().trim()).filter { it.isNotEmpty() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Tries a connection every 100 ms and returns on the first success. Throws
     * IllegalStateException once the process has exited or 10 s have passed.
     */
    private fun waitForPort(port: Int, server: Process) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            try {
                Socket("127.0.0.1", port).close()
                return
            } catch (e: java.io.IOException) {
                check(server.isAlive && System.currentTimeMillis() < end) { "server did not start on port $port" }
                Thread.sleep(100)
            }
        }
    }
}
