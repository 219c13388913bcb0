package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing accounts key leaves this null.
 */
data class BankPayload(
    @SerializedName("accounts") val accounts: List<BankAccount>? = null
)
