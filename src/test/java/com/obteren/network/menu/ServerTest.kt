package com.obteren.network.menu

import com.obteren.network.AppTest
import java.time.LocalDate

/** AppTest plus server state prepared over HTTP: a registered device and a recorded duty day. */
abstract class ServerTest : AppTest() {
    val today: String = LocalDate.now().toString()


    /** Registers this device for [emp] with a PIN set. */
    fun register(emp: Int) {
        post("BarCode/InsertDevice", """{"Emp_ID":$emp,"EmpDeviceNumber":[{"Emp_Device_ID":"$DEVICE_ID"}]}""")
        post("BarCode/InsertPin", """{"Emp_ID":$emp,"Auth_Pin":"123456"}""")
    }

    /** Starts a duty day at [start] today and a program at [program]; returns (day id, program id). */
    fun startDayAndProgram(emp: Int, start: String = "09:00:00", program: String = "10:00:00"): Pair<Int, Int> {
        val day = post("Program/ODDetails", """{"Type":"ODStartTime","EMP_ID":$emp,"On_Start_Time":"$today $start"}""")["On_duty_master_ID"].asInt
        val programId = post("Program/ODProgramDetails", """{"Type":"ProgramStart","EMP_ID":$emp,"On_duty_master_ID":$day,"Purpose_ID":1,
            "Start_Program_Time":"$today $program","Start_Program_Location_Lat":"13.08","Start_Program_Location_Long":"80.27"}""")["ON_DUTY_PROGRAM_ID"].asInt
        return day to programId
    }
}
