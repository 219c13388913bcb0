package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * One game rate, e.g. name Single Digit, rate 10 ka 95.
 */
data class RateModel(
    @SerializedName("category") val category: String? = null,
    @SerializedName("name") val name: String = "",
    @SerializedName("rate") val rate: String = ""
)
