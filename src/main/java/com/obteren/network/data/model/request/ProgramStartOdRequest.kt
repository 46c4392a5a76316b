/*
 * Holds seven required strings: EMP_ID, On_Start_Time, four On_Start_Location fields and Type;
 * none may be null.
 */
package com.obteren.network.data.model.request

class ProgramStartOdRequest(
        val EMP_ID:String,
        val On_Start_Time:String,
        val On_Start_Location_Lat:String,
        val On_Start_Location_Long:String,
        val On_Start_Location_Address:String,
        val On_Start_Location_Name:String,
        val Type:String
)
