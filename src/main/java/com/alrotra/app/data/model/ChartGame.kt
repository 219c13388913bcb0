package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A game listed on the charts screen.
 */
data class ChartGame(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("time") val time: String? = null,
    @SerializedName("result") val result: String? = null
)
