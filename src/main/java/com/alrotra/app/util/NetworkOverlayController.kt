/*
 * Keeps a no-internet overlay in step with connectivity across all screens. The lifecycle callback
 * tracks the resumed activity weakly and applies the offline flag on each resume. The
 * default-network callback flips the flag on the main thread and updates only the tracked
 * activity. install must run before anything else here, because cm is lateinit.
 */
package com.alrotra.app.util

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.Toast
import com.alrotra.app.R
import com.alrotra.app.databinding.OverlayNoInternetBinding
import java.lang.ref.WeakReference

/**
 * Covers the current screen with overlay_no_internet while the device has no network, and
 * removes it when the network returns or Retry finds it back.
 */
object NetworkOverlayController {

    /**
     * Held weakly so a paused or destroyed screen is not kept alive. It is cleared when that same
     * screen pauses.
     */
    private var current: WeakReference<Activity>? = null
    private var offline = false
    private lateinit var cm: ConnectivityManager
    private val main = Handler(Looper.getMainLooper())

    fun install(app: Application) {
        cm = app.getSystemService(ConnectivityManager::class.java)
        // Seeds the flag from the current state, before any network callback has arrived.
        offline = !isOnline()
        current = null
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                current = WeakReference(activity)
                if (offline) show(activity) else hide(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                // Clears only when the paused screen is the tracked one, so a pause that comes
                // after another screen resumed keeps the newer reference.
                if (current?.get() === activity) current = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Network callbacks run off the main thread, so posting keeps the flag and the
                // view changes on the main looper.
                main.post { setOffline(false) }
            }

            override fun onLost(network: Network) {
                main.post { setOffline(true) }
            }
        })
    }

    @Suppress("DEPRECATION")
    private fun isOnline(): Boolean = cm.activeNetworkInfo?.isConnected == true

    private fun setOffline(value: Boolean) {
        offline = value
        val activity = current?.get() ?: return
        if (value) show(activity) else hide(activity)
    }

    private fun show(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // An overlay that is already present is kept, so repeated resumes or lost events never
        // stack copies.
        if (content.findViewById<ViewGroup>(R.id.noInternetRoot) != null) return
        // Attached as the last child of the content view, so it draws above the screen's own
        // layout.
        val overlay = OverlayNoInternetBinding.inflate(activity.layoutInflater, content, true)
        overlay.btnRetry.setOnClickListener {
            // Retry checks again with activeNetworkInfo and hides the overlay on success, without
            // waiting for the network callback.
            if (isOnline()) setOffline(false)
            else Toast.makeText(activity, "Still offline", Toast.LENGTH_SHORT).show()
        }
    }

    private fun hide(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.findViewById<ViewGroup>(R.id.noInternetRoot)?.let { content.removeView(it) }
    }
}
