package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A starline or gali game; is_open is computed by the server from its clock.
 */
data class SpecialGame(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("time") val time: String? = null,
    @SerializedName("display_time") val displayTime: String? = null,
    @SerializedName("result") val result: String? = null,
    @SerializedName("is_open") val isOpen: Boolean = false,
    @SerializedName("status_text") val statusText: String? = null
)
