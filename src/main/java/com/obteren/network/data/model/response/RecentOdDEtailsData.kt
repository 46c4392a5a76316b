/*
 * Gson model for the Data object of the recent OD details reply: start and end times, places and
 * addresses, with coordinates kept as strings, plus the nested program entries.
 */
package com.obteren.network.data.model.response

import com.google.gson.annotations.SerializedName

class RecentOdDEtailsData(

    val created_date: String,
    @SerializedName("ODDuration") val oDDuration: String,
    val OnDuty: Int,

    @SerializedName("OD_Start_Time") val oD_Start_Time: String,
    val OD_Start_Location_Name: String,
    val OD_Start_Location_Lat: String,
    val OD_Start_Location_Long: String,
    val OD_Start_Location_Address: String,
    @SerializedName("OD_End_Time") val oD_End_Time: String,
    val OD_End_Location_Name: String,
    val OD_End_Location_Lat: String,
    val OD_End_Location_Long: String,
    val OD_End_Location_Address: String,
    @SerializedName("ProgramDetails") val programDetails: List<RecentOdProgramDetails>
)
