package com.obteren.network.data.model.response

/**
 * Coordinates are kept as strings, separately for start and end, and each visit comes in
 * ProgramDetails.
 */
class RecentOdDEtailsData(

    val created_date: String,
    val ODDuration: String,
    val OnDuty: Int,

    val OD_Start_Time: String,
    val OD_Start_Location_Name: String,
    val OD_Start_Location_Lat: String,
    val OD_Start_Location_Long: String,
    val OD_Start_Location_Address: String,
    val OD_End_Time: String,
    val OD_End_Location_Name: String,
    val OD_End_Location_Lat: String,
    val OD_End_Location_Long: String,
    val OD_End_Location_Address: String,
    val ProgramDetails: List<RecentOdProgramDetails>
)
