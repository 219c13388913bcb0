/*
 * Carries the UPI payment settings found under the configuration's payment key.
 */
package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

data class AppPaymentInfo(
    @SerializedName("upi") val upi: String? = null,
    @SerializedName("upi_name") val upiName: String? = null,
    @SerializedName("min_deposit") val minDeposit: Double = 100.0,
    @SerializedName("upi_intent_enabled") val upiIntentEnabled: Boolean = false
)
