/*
 * Purpose list answer: Gson fills success, message and data from the Success, Message and Data
 * keys.
 */
package com.obteren.network.data.model.response

import com.google.gson.annotations.SerializedName

class PurposeDetailsResponse(
    @SerializedName("Success") val success: Boolean,
    @SerializedName("Message") val message: String?,
    @SerializedName("Data") val data: List<PurposeDetailData>?
)
