/*
 * Wraps the history list found under the "items" key, which stays null when that key is absent.
 */
package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

data class HistoryPayload(
    @SerializedName("items") val items: List<HistoryItem>? = null
)
