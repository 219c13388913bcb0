/*
 * Runs one appConfig fetch in the caller's scope and acts on the result only while the activity is
 * not finishing. A failed call or missing data ends silently. Maintenance takes priority over an
 * update offer. An update is offered only with both a higher version code and a non-blank download
 * URL.
 */
package com.alrotra.app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.alrotra.app.BuildConfig
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.model.AppUpdateInfo
import com.alrotra.app.ui.common.MaintenanceActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reads appConfig: maintenance replaces the app with the maintenance screen, and a version above
 * this build's VERSION_CODE is offered for download (a forced update cannot be dismissed).
 */
object AppUpdateChecker {

    fun check(activity: Activity, scope: CoroutineScope) {
        scope.launch {
            val config = try {
                RetrofitClient.api(VardhanApp.instance.prefs).appConfig().body()?.data
            } catch (_: Exception) {
                null
            } ?: return@launch
            // The reply can arrive after the activity has begun finishing, and then no screen or
            // dialog is shown.
            if (activity.isFinishing) return@launch
            val update = config.update
            if (config.maintenance) {
                MaintenanceActivity.open(activity, config.maintenanceMessage)
            } else if (update != null && update.latestVersionCode > BuildConfig.VERSION_CODE &&
                !update.downloadUrl.isNullOrBlank()) {
                offerUpdate(activity, update)
            }
        }
    }

    private fun offerUpdate(activity: Activity, info: AppUpdateInfo) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle("Update available")
            .setMessage(info.notes ?: "Version ${info.latestVersionName ?: info.latestVersionCode} is ready to download.")
            .setCancelable(!info.forceUpdate)
            .setPositiveButton("Update") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)))
                // For a forced update, after the download link opens, every activity in this task
                // is finished.
                if (info.forceUpdate) activity.finishAffinity()
            }
        if (!info.forceUpdate) dialog.setNegativeButton("Later", null)
        dialog.show()
    }
}
