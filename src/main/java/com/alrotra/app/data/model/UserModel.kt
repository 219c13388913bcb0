package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A signed-in user as login, register and profile return it.
 */
data class UserModel(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("balance") val balance: Double = 0.0,
    @SerializedName("formatted_balance") val formattedBalance: String? = null,
    @SerializedName("member_since") val memberSince: String? = null,
    @SerializedName("push_notifications_enabled") val pushEnabled: Boolean = false
)
