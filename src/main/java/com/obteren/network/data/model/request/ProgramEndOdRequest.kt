/*
 * Groups eight required strings: EMP_ID, On_duty_master_ID, OD_End_Time, the four OD_End_Location
 * fields, and Type.
 */
package com.obteren.network.data.model.request

class ProgramEndOdRequest(
        val EMP_ID:String,
        val On_duty_master_ID:String,
        val OD_End_Time:String,
        val OD_End_Location_Lat:String,
        val OD_End_Location_long:String,
        val OD_End_Location_Address:String,
        val OD_End_Location_Name:String,
        val Type:String
)
