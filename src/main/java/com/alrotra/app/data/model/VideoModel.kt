package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A tap opens url.
 */
data class VideoModel(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null
)
