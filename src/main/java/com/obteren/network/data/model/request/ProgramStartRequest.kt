/*
 * Collects eleven non-null strings: EMP_ID, On_duty_master_ID, Start_Program_Time, four
 * Start_Program_Location fields, Purpose_ID, Customer, Purpose_Description and Type. All values
 * are read-only.
 */
package com.obteren.network.data.model.request

class ProgramStartRequest(
        val EMP_ID:String,
        val On_duty_master_ID:String,
        val Start_Program_Time:String,
        val Start_Program_Location_Name:String,
        val Start_Program_Location_Lat:String,
        val Start_Program_Location_Long:String,
        val Start_Program_Location_Address:String,
        val Purpose_ID:String,
        val Customer:String,
        val Purpose_Description:String,
        val Type:String
)
