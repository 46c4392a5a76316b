/*
 * Gson envelope for a start or end program call, carrying a StartEndProgramData under Data plus
 * ids and status flags.
 */
package com.obteren.network.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * ODStatus and ODDetails are typed Any?, so Gson fills them with whatever JSON arrives: objects
 * become maps, arrays lists, numbers Double.
 */
class StartEndProgramResponse(
    @SerializedName("Success") val success: Boolean,
    val Data: StartEndProgramData,
    @SerializedName("Message") val message: String,
    val ErrorCode: Int,
    val Data1: String,
    val Emp_ID: String,
    @SerializedName("On_duty_master_ID") val on_duty_master_ID: Int,
    val ODStatus: Any?,
    val ODDetails: Any?,
    val ON_DUTY_PROGRAM_ID: Int,
    @SerializedName("IsProgramStatus") val isProgramStatus: Boolean,
    val ODStartTime: String

)
