/*
 * Gson model for one entry of RecentOdDEtailsData.programDetails: the program's start and end
 * time, place, coordinates and address, its purpose and customer, and its duration, all strings
 * except Purpose_id.
 */
package com.obteren.network.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * The ProgramDetails property here is a plain string, unlike the list read from the same JSON key
 * in RecentOdDEtailsData.
 */
class RecentOdProgramDetails(
    val ProgramDetails: String,
    @SerializedName("Start_Program_Time") val start_Program_Time: String,
    val Start_Program_Location_Name: String,
    val Start_Program_Location_Lat: String,
    val Start_Program_Location_Long: String,
    val Start_Program_Location_Address: String,
    val Purpose_id: Int,
    val Customer: String,
    val Purpose_Description: String,
    @SerializedName("End_Program_Time") val end_Program_Time: String,
    val End_Program_Location_Name: String,
    val End_Program_Location_Lat: String,
    val End_Program_Location_Long: String,
    val End_Program_Location_Address: String,
    @SerializedName("Program_Duration") val program_Duration: String

)
