/*
 * Holds the bids for one date and tab, along with the balance as display text.
 */
package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

data class BidsPayload(
    @SerializedName("bids") val bids: List<BidModel>? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("tab") val tab: String? = null,
    @SerializedName("formatted_balance") val formattedBalance: String? = null
)
