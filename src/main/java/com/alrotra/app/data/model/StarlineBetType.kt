package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * bet_type is sent back as it is with placeStarline.
 */
data class StarlineBetType(
    @SerializedName("bet_type") val betType: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("rate") val rate: String? = null
)
