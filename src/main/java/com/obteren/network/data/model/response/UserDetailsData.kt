/*
 * Holds one employee record that can be read from JSON and passed between Android components as a
 * Parcelable. The Parcel constructor reads the values in the same order that writeToParcel writes
 * them, which is two ints followed by seven nullable strings.
 */
package com.obteren.network.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * DEPARTMENT and LOCATION accept either an upper-case or a lower-case JSON key through Gson
 * alternates. DEPARTMENT is the only field that can be reassigned.
 */
class UserDetailsData(
    val EMP_ID: Int,
    val USER_ID: Int,
    val NAME: String?,
    val Designation: String?,

    @SerializedName(value = "DEPARTMENT", alternate = ["department"])
    var DEPARTMENT: String?,

    val company: String?,

    @SerializedName(value = "LOCATION", alternate = ["location"])
    val LOCATION: String?,

    val date_of_joining: String?,
    val photo_url: String?
) : Parcelable {
    /**
     * Seven of the values are plain strings, so if two readString calls were swapped, values would
     * move between fields without any error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(EMP_ID)
        parcel.writeInt(USER_ID)
        parcel.writeString(NAME)
        parcel.writeString(Designation)
        parcel.writeString(DEPARTMENT)
        parcel.writeString(company)
        parcel.writeString(LOCATION)
        parcel.writeString(date_of_joining)
        parcel.writeString(photo_url)
    }

    /**
     * This returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * VerifyDeviceResponse passes this companion to createTypedArrayList to rebuild its
     * userDetails list.
     */
    companion object CREATOR : Parcelable.Creator<UserDetailsData> {
        override fun createFromParcel(parcel: Parcel): UserDetailsData {
            return UserDetailsData(parcel)
        }

        override fun newArray(size: Int): Array<UserDetailsData?> {
            return arrayOfNulls(size)
        }
    }
}
