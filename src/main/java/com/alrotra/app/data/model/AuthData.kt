/*
 * Pairs a token with its user, and either one is null when absent from the JSON.
 */
package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

data class AuthData(
    @SerializedName("token") val token: String? = null,
    @SerializedName("user") val user: UserModel? = null
)
