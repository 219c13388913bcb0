package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing formatted_balance reads null.
 */
data class WalletData(
    @SerializedName("balance") val balance: Double = 0.0,
    @SerializedName("formatted_balance") val formattedBalance: String? = null
)
