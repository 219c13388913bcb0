package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * The bet types of one starline game.
 */
data class StarlineSubgamesPayload(
    @SerializedName("game") val game: SpecialGame? = null,
    @SerializedName("types") val types: List<StarlineBetType>? = null,
    @SerializedName("formatted_balance") val formattedBalance: String? = null
)
