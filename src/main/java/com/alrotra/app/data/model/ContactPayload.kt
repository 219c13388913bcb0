package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Support channels; any may be absent.
 */
data class ContactPayload(
    @SerializedName("whatsapp") val whatsapp: String? = null,
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("email") val email: String? = null
)
