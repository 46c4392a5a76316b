/*
 * Bundles nine required strings: EMP_ID, On_duty_master_ID, ON_DUTY_PROGRAM_ID, End_Program_Time,
 * four End_Program_Location fields, and Type; none may be null.
 */
package com.obteren.network.data.model.request

class ProgramEndRequest(
        val EMP_ID:String,
        val On_duty_master_ID:String,
        val ON_DUTY_PROGRAM_ID:String,
        val End_Program_Time:String,
        val End_Program_Location_Name:String,
        val End_Program_Location_Lat:String,
        val End_Program_Location_Long:String,
        val End_Program_Location_Address:String,
        val Type:String
)
