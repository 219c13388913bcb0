package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * The games of one chart tab (main, starline, gali).
 */
data class ChartsListPayload(
    @SerializedName("tab") val tab: String? = null,
    @SerializedName("games") val games: List<ChartGame>? = null
)
