package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing lines key leaves this null.
 */
data class NoticePayload(
    @SerializedName("lines") val lines: List<String>? = null
)
