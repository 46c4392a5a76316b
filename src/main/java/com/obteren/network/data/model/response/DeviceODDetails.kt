/*
 * Carries one on-duty row between screens as a Parcelable: writeToParcel writes the two int ids
 * and six strings in field order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. The fields are private, so the get functions are the only way other
 * code reads them.
 */
package com.obteren.network.data.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * One row of today's on-duty day: its ids, times as HH:mm:ss and the program's start point.
 */
class DeviceODDetails(
    private val ON_DUTY_MASTER_ID: Int,
    private val ON_DUTY_PROGRAM_ID: Int,
    private val OD_START_TIME: String,
    private val START_PROGRAM_TIME: String,
    private val END_PROGRAM_TIME: String,
    private val OD_END_TIME: String,
    private val START_PROGRAM_LOCATION_LAT: String,
    private val START_PROGRAM_LOCATION_LONG: String
) : Parcelable {
    /**
     * Reads must mirror writeToParcel's order exactly; any string that comes back null becomes an
     * empty string, so the non-null fields always hold a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    fun getON_DUTY_MASTER_ID(): Int = ON_DUTY_MASTER_ID

    fun getON_DUTY_PROGRAM_ID(): Int = ON_DUTY_PROGRAM_ID

    fun getOD_START_TIME(): String = OD_START_TIME

    fun getSTART_PROGRAM_TIME(): String = START_PROGRAM_TIME

    fun getEND_PROGRAM_TIME(): String = END_PROGRAM_TIME

    fun getOD_END_TIME(): String = OD_END_TIME

    fun getSTART_PROGRAM_LOCATION_LAT(): String = START_PROGRAM_LOCATION_LAT

    fun getSTART_PROGRAM_LOCATION_LONG(): String = START_PROGRAM_LOCATION_LONG

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ON_DUTY_MASTER_ID)
        parcel.writeInt(ON_DUTY_PROGRAM_ID)
        parcel.writeString(OD_START_TIME)
        parcel.writeString(START_PROGRAM_TIME)
        parcel.writeString(END_PROGRAM_TIME)
        parcel.writeString(OD_END_TIME)
        parcel.writeString(START_PROGRAM_LOCATION_LAT)
        parcel.writeString(START_PROGRAM_LOCATION_LONG)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the static field Android looks up when it rebuilds the
     * object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DeviceODDetails> {
        override fun createFromParcel(parcel: Parcel): DeviceODDetails {
            return DeviceODDetails(parcel)
        }

        override fun newArray(size: Int): Array<DeviceODDetails?> {
            return arrayOfNulls(size)
        }
    }
}
