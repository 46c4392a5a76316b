package com.obteren.network.data.model.request

import com.obteren.network.model.EmpDeviceNumber

/**
 * Registers the listed device ids for the employee read from the QR code.
 */
class VerifyUserRequest(
        val Emp_ID: String,
        val EmpDeviceNumber: List<EmpDeviceNumber>,
        val Firebase_Token: String
)
