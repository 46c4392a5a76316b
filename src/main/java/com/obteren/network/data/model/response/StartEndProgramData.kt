/*
 * Gson model for the Data object of StartEndProgramResponse; with no @SerializedName, each JSON
 * key must match its property name exactly, including mixed casing such as Modified_by beside
 * Modified_Date.
 */
package com.obteren.network.data.model.response

class StartEndProgramData(
    val User_ID: Int,
    val Emp_ID: Int,
    val Emp_Device_ID: Int,
    val On_Start_Time: String,
    val On_Start_Location_Name: String,
    val On_Start_Location_Latlong: String,
    val On_Start_Location_Address: String,
    val OD_End_Time: String,
    val OD_End_Location_Name: String,
    val OD_End_Location_Latlong: String,
    val OD_End_Location_Address: String,
    val OnDuty_Duration: Int,
    val Active: Int,
    val Created_By: Int,
    val Created_Date: String,
    val Modified_by: Int,
    val Modified_Date: String,
    val Type: String

)
