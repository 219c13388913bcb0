package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A saved bank account; id 0 is never a saved one.
 */
data class BankAccount(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("account_holder_name") val accountHolderName: String? = null,
    @SerializedName("account_number") val accountNumber: String? = null,
    @SerializedName("bank_name") val bankName: String? = null,
    @SerializedName("ifsc_code") val ifscCode: String? = null,
    @SerializedName("upi_id") val upiId: String? = null,
    @SerializedName("branch_name") val branchName: String? = null
)
