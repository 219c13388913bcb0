package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing videos key leaves this null.
 */
data class VideosPayload(
    @SerializedName("videos") val videos: List<VideoModel>? = null
)
