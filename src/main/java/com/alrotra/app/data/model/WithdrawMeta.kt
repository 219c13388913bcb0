package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Limits are inclusive; bank is the account the money goes to, null when none is saved.
 */
data class WithdrawMeta(
    @SerializedName("balance") val balance: Double = 0.0,
    @SerializedName("formatted_balance") val formattedBalance: String? = null,
    @SerializedName("min_withdraw") val minWithdraw: Double = 0.0,
    @SerializedName("max_withdraw") val maxWithdraw: Double = 0.0,
    @SerializedName("bank") val bank: BankAccount? = null,
    @SerializedName("note") val note: String? = null
)
