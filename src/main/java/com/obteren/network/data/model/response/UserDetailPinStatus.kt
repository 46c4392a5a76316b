/*
 * Three boolean flags, AUTH_PIN, FINGER_PRINT and FACE_RECOGNITION, made Parcelable by hand:
 * writeToParcel stores each as one byte, and CREATOR rebuilds the object through the Parcel
 * constructor.
 */
package com.obteren.network.data.model.response

import android.os.Parcel
import android.os.Parcelable

class UserDetailPinStatus(
    val AUTH_PIN: Boolean,
    val FINGER_PRINT: Boolean,
    val FACE_RECOGNITION: Boolean,
) : Parcelable {
    /**
     * Any nonzero byte reads as true, and the three reads must stay in the order writeToParcel
     * writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // true is written as 1 and false as 0.
        parcel.writeByte(if (AUTH_PIN) 1 else 0)
        parcel.writeByte(if (FINGER_PRINT) 1 else 0)
        parcel.writeByte(if (FACE_RECOGNITION) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserDetailPinStatus> {
        override fun createFromParcel(parcel: Parcel): UserDetailPinStatus {
            return UserDetailPinStatus(parcel)
        }

        override fun newArray(size: Int): Array<UserDetailPinStatus?> {
            return arrayOfNulls(size)
        }
    }
}
