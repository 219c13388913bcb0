package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A latest_version_code above the app's VERSION_CODE means an update.
 */
data class AppUpdateInfo(
    @SerializedName("latest_version_code") val latestVersionCode: Int = 0,
    @SerializedName("latest_version_name") val latestVersionName: String? = null,
    @SerializedName("download_url") val downloadUrl: String? = null,
    @SerializedName("force_update") val forceUpdate: Boolean = false,
    @SerializedName("notes") val notes: String? = null
)
