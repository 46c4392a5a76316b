package com.obteren.network.data.model.response

/**
 * Latitude and longitude are separate strings, and the purpose comes as both a numeric id and its
 * description.
 */
class RecentOdProgramDetails(
    val ProgramDetails: String,
    val Start_Program_Time: String,
    val Start_Program_Location_Name: String,
    val Start_Program_Location_Lat: String,
    val Start_Program_Location_Long: String,
    val Start_Program_Location_Address: String,
    val Purpose_id: Int,
    val Customer: String,
    val Purpose_Description: String,
    val End_Program_Time: String,
    val End_Program_Location_Name: String,
    val End_Program_Location_Lat: String,
    val End_Program_Location_Long: String,
    val End_Program_Location_Address: String,
    val Program_Duration: String

)
