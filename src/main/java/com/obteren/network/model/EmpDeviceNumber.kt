/*
 * Holds one device ID that Gson maps from the JSON key "Emp_Device_ID".
 */
package com.obteren.network.model

import com.google.gson.annotations.SerializedName

class EmpDeviceNumber(@SerializedName("Emp_Device_ID") var empDeviceId: String = "")
