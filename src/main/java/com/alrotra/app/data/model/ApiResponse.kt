package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every reply; data is null when the server sends none.
 */
data class ApiResponse<T>(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: T? = null
)
