package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Progress towards the next loyalty level, progress_pct in 0..100.
 */
data class LoyaltyInfo(
    @SerializedName("level") val level: String? = null,
    @SerializedName("next_level") val nextLevel: String? = null,
    @SerializedName("to_go") val toGo: Double = 0.0,
    @SerializedName("formatted_to_go") val formattedToGo: String? = null,
    @SerializedName("progress_pct") val progressPct: Double = 0.0
)
