package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A deposit or withdrawal request row. The constructor order is the one HistoryActivity calls.
 */
data class HistoryItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("request_no") val requestNo: String? = null,
    @SerializedName("txn") val txn: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("status") val status: String? = null,
    @SerializedName("date_label") val dateLabel: String? = null
)
