package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing games key leaves this null.
 */
data class SpecialGamesPayload(
    @SerializedName("games") val games: List<SpecialGame>? = null,
    @SerializedName("formatted_balance") val formattedBalance: String? = null
)
