/*
 * Bundles a game's info, its subgame list and its formatted balance text, each null when its key
 * is missing.
 */
package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

data class SubgamesPayload(
    @SerializedName("game")             val game: GameInfo? = null,
    @SerializedName("subgames")         val subgames: List<SubgameModel>? = null,
    @SerializedName("formatted_balance") val formattedBalance: String? = null
)
