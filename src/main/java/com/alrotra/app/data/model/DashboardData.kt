package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Home tab content; missing lists arrive as null.
 */
data class DashboardData(
    @SerializedName("notice") val notice: String? = null,
    @SerializedName("whatsapp_number") val whatsappNumber: String? = null,
    @SerializedName("formatted_balance") val formattedBalance: String? = null,
    @SerializedName("banners") val banners: List<BannerModel>? = null,
    @SerializedName("markets") val markets: List<MarketModel>? = null
)
