package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A wallet transaction; type tells credits from debits.
 */
data class TxModel(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("type") val type: String? = null,
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("description") val description: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
