/*
 * Gson fills this from the app configuration JSON and nests the update and payment details in
 * their own types.
 */
package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

data class AppConfigPayload(
    @SerializedName("app_name") val appName: String? = null,
    @SerializedName("maintenance") val maintenance: Boolean = false,
    @SerializedName("maintenance_message") val maintenanceMessage: String? = null,
    @SerializedName("server_time") val serverTime: String? = null,
    @SerializedName("update") val update: AppUpdateInfo? = null,
    @SerializedName("payment") val payment: AppPaymentInfo? = null,
    @SerializedName("features") val features: Map<String, Boolean>? = null
)
