package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * One placed bet; game_type is the subgame or bet type name.
 */
data class BidModel(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("game_name") val gameName: String? = null,
    @SerializedName("game_type") val gameType: String? = null,
    @SerializedName("number") val number: String? = null,
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("bet_on") val betOn: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("win_amount") val winAmount: Double = 0.0,
    @SerializedName("created_at") val createdAt: String? = null
)
