/*
 * Gson model for user settings that is also Parcelable; writeToParcel and the Parcel constructor
 * mirror each other field by field.
 */
package com.obteren.network.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class UserDetailSettings(
    @SerializedName("AutoCheckOutTime") val autoCheckOutTime: String,
    @SerializedName("AutoCheckOutDistance") val autoCheckOutDistance: String,
    @SerializedName("App_version") val app_version: Double,
    val Device_Platform: String
) : Parcelable {
    /**
     * Reads must follow the write order of writeToParcel, and each !! throws NullPointerException
     * if the parcel holds a null string at that spot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(autoCheckOutTime)
        parcel.writeString(autoCheckOutDistance)
        // Written as a double between the strings, so the reader must call readDouble at this same
        // position.
        parcel.writeDouble(app_version)
        parcel.writeString(Device_Platform)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserDetailSettings> {
        override fun createFromParcel(parcel: Parcel): UserDetailSettings {
            return UserDetailSettings(parcel)
        }

        override fun newArray(size: Int): Array<UserDetailSettings?> {
            return arrayOfNulls(size)
        }
    }
}
