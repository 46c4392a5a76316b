/*
 * Four stage flags, parcelable so they can travel in an Intent or Bundle. Each Boolean is written
 * as one byte, 1 for true and 0 for false, in the order started, program started, program ended,
 * ended, and the Parcel constructor reads the same four bytes back, treating any non-zero byte as
 * true.
 */
package com.obteren.network.data.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Today's on-duty stages as the server reports them on device verification.
 */
class DeviceODStatus(
    private val OD_STARTED: Boolean,
    private val PROGRAM_STARTED: Boolean,
    private val PROGRAM_ENDED: Boolean,
    private val OD_ENDED: Boolean
) : Parcelable {
    /**
     * Reordering on one side only would swap flags, for example putting PROGRAM_STARTED's byte
     * into OD_STARTED.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    fun getOD_STARTED(): Boolean = OD_STARTED

    fun getPROGRAM_STARTED(): Boolean = PROGRAM_STARTED

    fun getPROGRAM_ENDED(): Boolean = PROGRAM_ENDED

    fun getOD_ENDED(): Boolean = OD_ENDED

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (OD_STARTED) 1 else 0)
        parcel.writeByte(if (PROGRAM_STARTED) 1 else 0)
        parcel.writeByte(if (PROGRAM_ENDED) 1 else 0)
        parcel.writeByte(if (OD_ENDED) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceODStatus> {
        override fun createFromParcel(parcel: Parcel): DeviceODStatus {
            return DeviceODStatus(parcel)
        }

        override fun newArray(size: Int): Array<DeviceODStatus?> {
            return arrayOfNulls(size)
        }
    }
}
