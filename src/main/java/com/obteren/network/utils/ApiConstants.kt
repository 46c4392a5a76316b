/*
 * Holds server addresses as string constants in a companion object, so they are read as
 * ApiConstants.NAME without an instance. BASE_URL aliases one of the API base addresses listed
 * first, and the others remain as alternatives.
 */
package com.obteren.network.utils

class ApiConstants
{
    companion object {
        const val VPN = "http://10.200.2.120:80/api/"
        const val new_12_02_2019 = "http://10.200.2.121:81/api/"
        const val obteren_13_02_2019 = "http://203.0.113.55:81/api/"
        const val obteren_public = "http://203.0.113.41:80/api/"
        const val publicUrl = "http://203.0.113.155:83/api/"
        const val localUrl = "http://10.91.19.198:83/api/"
        const val systemUrl = "http://10.91.16.192:86/api/"

        /**
         * Pointing this at another entry above changes the API base wherever BASE_URL is read.
         * Every base ends in api/ with a trailing slash.
         */
        const val BASE_URL = obteren_13_02_2019

        /**
         * Each page URL ends with an open query parameter, so a caller appends its value before
         * loading.
         */
        const val PayslipURL = "https://hrms.example/mobilePayslip.aspx?emp="
        const val AttendanceURL = "https://hrms.example/mobileAttendancePage.aspx?emp="
        const val PoURL = "http://203.0.113.42:1935/STD_PO123/index.jsp?emp_id="
        const val PermissionURL = "https://hrms.example/mobilePermissionForm.aspx?emp="
        const val LeaveURL = "https://hrms.example/mobileLeaveForm.aspx?emp="
        const val OnDutyURL = "https://hrms.example/mobileOnDutyForm.aspx?emp="
        const val TravelURL = "https://hrms.example/mobileTravelDesk.aspx?emp="
        const val CompensatoryOffURL = "https://hrms.example/mobileCompensatoryOffForm.aspx?emp="
        const val PendingApprovalURL = "https://hrms.example/mobileApprovals.aspx?emp="
        const val ESeparationURL = "https://hrms.example/mobileESeparation.aspx?emp="
    }
}
