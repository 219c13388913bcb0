package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A game's results by day, newest first.
 */
data class ChartDetailPayload(
    @SerializedName("name") val name: String? = null,
    @SerializedName("headers") val headers: List<String>? = null,
    @SerializedName("rows") val rows: List<ChartRow>? = null
)
