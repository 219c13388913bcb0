package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A relative link starts with / and is joined to the base URL by the caller.
 */
data class ReferPayload(
    @SerializedName("code") val code: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("referral_count") val referralCount: Int = 0,
    @SerializedName("earnings") val earnings: Double = 0.0,
    @SerializedName("formatted_earnings") val formattedEarnings: String? = null,
    @SerializedName("share_text") val shareText: String? = null,
    @SerializedName("how_it_works") val howItWorks: List<String>? = null
)
