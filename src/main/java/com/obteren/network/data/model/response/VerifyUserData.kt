/*
 * Immutable value holding one user's profile, QR-code and audit fields; every property is
 * nullable, so any of them may be null.
 */
package com.obteren.network.data.model.response

/**
 * Flags like QR_Code_verified and Active are Int?, not Boolean; generated equals and copy cover
 * all twenty properties.
 */
data class VerifyUserData(
    val User_id: Int?,
    val Emp_id: Int?,
    val Name: String?,
    val Password: String?,
    val Designation: String?,
    val Department: String?,
    val Location: String?,
    val Company: String?,
    val Date_of_joining: String?,
    val Photo_url: String?,
    val QR_Code_verified: Int?,
    val QR_Code_Verified_date: String?,
    val Active: Int?,
    val Created_by: Int?,
    val Created_Date: String?,
    val Modified_by: Int?,
    val Modified_Date: String?,
    val QR_Code: String?,
    val QR_CODE_URL: String?,
    val EmpDeviceNumber: String?
)
