/*
 * Holds deposit settings that Gson reads from snake_case JSON keys. Every parameter has a default,
 * so a key missing from the payload keeps its default: 100.0 for the minimum deposit, false for
 * the UPI intent flag, or null for the others.
 */
package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * The nullable fields leave callers to handle missing UPI details, contacts, quick amounts or note
 * text.
 */
data class DepositMeta(
    @SerializedName("min_deposit")        val minDeposit: Double = 100.0,
    @SerializedName("upi")                val upi: String? = null,
    @SerializedName("upi_name")           val upiName: String? = null,
    @SerializedName("whatsapp")           val whatsapp: String? = null,
    @SerializedName("quick_amounts")      val quickAmounts: List<Int>? = null,
    @SerializedName("formatted_balance")  val formattedBalance: String? = null,
    @SerializedName("mobile")             val mobile: String? = null,
    @SerializedName("upi_intent_enabled") val upiIntentEnabled: Boolean = false,
    @SerializedName("note")               val note: String? = null
)
