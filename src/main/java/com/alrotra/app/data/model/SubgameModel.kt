/*
 * Describes one subgame as Gson reads it: a missing id becomes 0, and a missing name or slug
 * becomes an empty string.
 */
package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

data class SubgameModel(
    @SerializedName("id")    val id: Int = 0,
    @SerializedName("name")  val name: String = "",
    @SerializedName("slug")  val slug: String = "",
    @SerializedName("emoji") val emoji: String? = null,
    @SerializedName("icon")  val icon: String? = null
)
