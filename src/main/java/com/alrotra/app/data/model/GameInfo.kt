package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * The market a subgame list belongs to.
 */
data class GameInfo(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null
)
