package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Status fields are computed by the server from its clock and the market's times.
 */
data class MarketModel(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("initials") val initials: String = "",
    @SerializedName("open_time") val openTime: String = "",
    @SerializedName("close_time") val closeTime: String = "",
    @SerializedName("result_display") val resultDisplay: String = "",
    @SerializedName("status_text") val statusText: String = "",
    @SerializedName("status_code") val statusCode: String = "",
    @SerializedName("is_playable") val isPlayable: Boolean = false,
    @SerializedName("default_bet_on") val defaultBetOn: String? = null
)
