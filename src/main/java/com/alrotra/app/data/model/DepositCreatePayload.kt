/*
 * Describes a created deposit order: its amount as a number and as display text, the UPI target
 * and intent, and a status with a message.
 */
package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

data class DepositCreatePayload(
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("formatted_amount") val formattedAmount: String? = null,
    @SerializedName("upi") val upi: String? = null,
    @SerializedName("upi_name") val upiName: String? = null,
    @SerializedName("upi_intent") val upiIntent: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val message: String? = null
)
