package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Totals are from the user's bids; the formatted fields are preferred when present.
 */
data class ProfileData(
    @SerializedName("user") val user: UserModel? = null,
    @SerializedName("formatted_balance") val formattedBalance: String? = null,
    @SerializedName("total_won") val totalWon: Double = 0.0,
    @SerializedName("formatted_total_won") val formattedTotalWon: String? = null,
    @SerializedName("total_spend") val totalSpend: Double = 0.0,
    @SerializedName("formatted_total_spend") val formattedTotalSpend: String? = null,
    @SerializedName("loyalty") val loyalty: LoyaltyInfo? = null
)
