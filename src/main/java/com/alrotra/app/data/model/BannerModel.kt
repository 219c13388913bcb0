package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A banner without an image is not shown.
 */
data class BannerModel(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("image") val image: String? = null
)
