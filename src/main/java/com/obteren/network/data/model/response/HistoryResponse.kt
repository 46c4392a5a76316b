package com.obteren.network.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * Rows come in the server's order, newest first.
 */
class HistoryResponse(
    @SerializedName("Success") val success: Boolean?,
    @SerializedName("Message") val message: String?,
    @SerializedName("Data") val data: List<HistoryData>?
)
