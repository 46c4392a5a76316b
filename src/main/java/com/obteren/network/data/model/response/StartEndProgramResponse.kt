package com.obteren.network.data.model.response

/**
 * ODStatus and ODDetails are typed Any?, so any value shape, or null, is accepted.
 */
class StartEndProgramResponse(
    val Success: Boolean,
    val Data: StartEndProgramData,
    val Message: String,
    val ErrorCode: Int,
    val Data1: String,
    val Emp_ID: String,
    val On_duty_master_ID: Int,
    val ODStatus: Any?,
    val ODDetails: Any?,
    val ON_DUTY_PROGRAM_ID: Int,
    val IsProgramStatus: Boolean,
    val ODStartTime: String

)
