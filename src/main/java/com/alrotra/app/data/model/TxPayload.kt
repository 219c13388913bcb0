/*
 * Wraps the list found under "transactions", which is null rather than empty when that key is
 * missing.
 */
package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

data class TxPayload(
    @SerializedName("transactions") val transactions: List<TxModel>? = null
)
