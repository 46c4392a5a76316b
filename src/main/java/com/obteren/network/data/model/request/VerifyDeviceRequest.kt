package com.obteren.network.data.model.request

/**
 * Positional fields: device id, today's date, push token, platform name, app version.
 */
class VerifyDeviceRequest(
        val Emp_Device_ID: String,
        val Date: String,
        val Firebase_Token: String,
        val Device_Platform: String,
        val App_version: String
)
