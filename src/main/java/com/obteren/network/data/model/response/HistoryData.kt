/*
 * Makes a history row parcelable so it can be handed to another screen. writeToParcel writes the
 * eighteen nullable strings in constructor order and then headerShow as a byte; the Parcel
 * constructor passes the strings to the primary constructor and only afterwards restores
 * headerShow in its body. writeString and readString keep nulls as nulls, so missing server values
 * survive the round trip.
 */
package com.obteren.network.data.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * One history row: a program of a duty day, with the day's own start and end. headerShow is set
 * by the list, not by the server.
 */
class HistoryData(
    val CREATED_DATE: String?,
    val OD_START_TIME: String?,
    val OD_START_LOCATION_NAME: String?,
    val OD_START_LOCATION_ADDRESS: String?,
    val OD_END_TIME: String?,
    val OD_END_LOCATION_NAME: String?,
    val OD_DURATION: String?,
    val START_PROGRAM_TIME: String?,
    val START_PROGRAM_LOCATION_NAME: String?,
    val START_PROGRAM_LOCATION_ADDRESS: String?,
    val START_PROGRAM_LOCATION_LAT: String?,
    val START_PROGRAM_LOCATION_LONG: String?,
    val END_PROGRAM_TIME: String?,
    val END_PROGRAM_LOCATION_NAME: String?,
    val PROGRAM_DURATION: String?,
    val PURPOSE_DESCRIPTION: String?,
    val CUSTOMER: String?,
    val color: String?
) : Parcelable {
    /**
     * Not a constructor parameter, so it starts false on every new row and has to be carried
     * through the Parcel separately.
     */
    var headerShow: Boolean = false

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
        // Must stay the final read to match the final write in writeToParcel; moving either one
        // alone shifts every later value.
        headerShow = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(CREATED_DATE)
        parcel.writeString(OD_START_TIME)
        parcel.writeString(OD_START_LOCATION_NAME)
        parcel.writeString(OD_START_LOCATION_ADDRESS)
        parcel.writeString(OD_END_TIME)
        parcel.writeString(OD_END_LOCATION_NAME)
        parcel.writeString(OD_DURATION)
        parcel.writeString(START_PROGRAM_TIME)
        parcel.writeString(START_PROGRAM_LOCATION_NAME)
        parcel.writeString(START_PROGRAM_LOCATION_ADDRESS)
        parcel.writeString(START_PROGRAM_LOCATION_LAT)
        parcel.writeString(START_PROGRAM_LOCATION_LONG)
        parcel.writeString(END_PROGRAM_TIME)
        parcel.writeString(END_PROGRAM_LOCATION_NAME)
        parcel.writeString(PROGRAM_DURATION)
        parcel.writeString(PURPOSE_DESCRIPTION)
        parcel.writeString(CUSTOMER)
        parcel.writeString(color)
        // Without this line a row rebuilt from a Parcel would lose its header flag and show false.
        parcel.writeByte(if (headerShow) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the name Android's Parcelable machinery looks up to rebuild rows, including each
     * element of a parcelled list.
     */
    companion object CREATOR : Parcelable.Creator<HistoryData> {
        override fun createFromParcel(parcel: Parcel): HistoryData {
            return HistoryData(parcel)
        }

        override fun newArray(size: Int): Array<HistoryData?> {
            return arrayOfNulls(size)
        }
    }
}
