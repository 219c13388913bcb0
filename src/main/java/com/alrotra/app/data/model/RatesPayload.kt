package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing rates key leaves this null.
 */
data class RatesPayload(
    @SerializedName("rates") val rates: List<RateModel>? = null
)
