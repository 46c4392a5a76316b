/*
 * Holds a server reply with a status, an employee id, on-duty status and details, user records,
 * settings, a pin and its status. It can travel between Android components as a Parcelable.
 * SerializedName maps the capitalised JSON keys onto lower-camel properties. The Parcel
 * constructor must read fields in the exact order that writeToParcel writes them.
 */
package com.obteren.network.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class VerifyDeviceResponse(
    @SerializedName("Success") val success: Boolean,
    val Message: String?,
    val ErrorCode: Int,
    @SerializedName("Emp_ID") val emp_ID: String?,
    val On_duty_master_ID: Int = 0,
    val ODStatus: DeviceODStatus?,
    val ODDetails: List<DeviceODDetails>?,
    @SerializedName("UserDetails") val userDetails: List<UserDetailsData>,
    val settings: List<UserDetailSettings>,
    @SerializedName("AuthenticationPin") val authenticationPin: String,
    @SerializedName("PinStatus") val pinStatus: UserDetailPinStatus
) : Parcelable {
    /**
     * The last four values are non-null types, so a null read for any of them makes !! throw
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readParcelable(DeviceODStatus::class.java.classLoader),
        parcel.createTypedArrayList(DeviceODDetails),
        parcel.createTypedArrayList(UserDetailsData)!!,
        parcel.createTypedArrayList(UserDetailSettings)!!,
        parcel.readString()!!,
        parcel.readParcelable<UserDetailPinStatus>(UserDetailPinStatus::class.java.classLoader)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean takes one byte, 1 or 0, and reading it back treats any nonzero byte as true.
        parcel.writeByte(if (success) 1 else 0)
        parcel.writeString(Message)
        parcel.writeInt(ErrorCode)
        parcel.writeString(emp_ID)
        parcel.writeInt(On_duty_master_ID)
        // writeParcelable records null for a missing ODStatus, and readParcelable returns null for
        // it.
        parcel.writeParcelable(ODStatus, flags)
        // A null ODDetails is written as a null list, and createTypedArrayList gives back null for
        // it.
        parcel.writeTypedList(ODDetails)
        parcel.writeTypedList(userDetails)
        parcel.writeTypedList(settings)
        parcel.writeString(authenticationPin)
        // pinStatus is written last and read last. If a field is added anywhere, it needs the same
        // position in both methods.
        parcel.writeParcelable(pinStatus, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through its CREATOR name when it rebuilds the object from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<VerifyDeviceResponse> {
        override fun createFromParcel(parcel: Parcel): VerifyDeviceResponse {
            return VerifyDeviceResponse(parcel)
        }

        override fun newArray(size: Int): Array<VerifyDeviceResponse?> {
            return arrayOfNulls(size)
        }
    }
}
