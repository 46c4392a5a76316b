/*
 * Top-level Gson envelope for the recent OD details reply, with a RecentOdDEtailsData under the
 * Data key beside status and id fields.
 */
package com.obteren.network.data.model.response

import com.google.gson.annotations.SerializedName

class RecentOdDEtailsResponse(

    @SerializedName("Success") val success: Boolean,
    @SerializedName("Data") val data: RecentOdDEtailsData,
    val Message: String,
    val ErrorCode: Int,
    val Emp_ID: String,
    val On_duty_master_ID: Int,
    val ON_DUTY_PROGRAM_ID: Int
)
