package com.alrotra.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * One day of a chart; cells follow the payload's headers.
 */
data class ChartRow(
    @SerializedName("date") val date: String? = null,
    @SerializedName("cells") val cells: List<String>? = null
)
