package com.obteren.network.data.model.response

import android.os.Parcel
import android.os.Parcelable

class VerifyDeviceResponse(
    val Success: Boolean,
    val Message: String?,
    val ErrorCode: Int,
    val Emp_ID: String?,
    val On_duty_master_ID: Int = 0,
    val ODStatus: DeviceODStatus?,
    val ODDetails: List<DeviceODDetails>?,
    val UserDetails: List<UserDetailsData>,
    val settings: List<UserDetailSettings>,
    val AuthenticationPin: String,
    val PinStatus: UserDetailPinStatus
) : Parcelable {
    /**
     * Read order mirrors writeToParcel field for field, so the two must change together.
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
        parcel.writeByte(if (Success) 1 else 0)
        parcel.writeString(Message)
        parcel.writeInt(ErrorCode)
        parcel.writeString(Emp_ID)
        parcel.writeInt(On_duty_master_ID)
        // A null ODStatus is written as a null marker and read back as null.
        parcel.writeParcelable(ODStatus, flags)
        parcel.writeTypedList(ODDetails)
        parcel.writeTypedList(UserDetails)
        parcel.writeTypedList(settings)
        parcel.writeString(AuthenticationPin)
        parcel.writeParcelable(PinStatus, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VerifyDeviceResponse> {
        override fun createFromParcel(parcel: Parcel): VerifyDeviceResponse {
            return VerifyDeviceResponse(parcel)
        }

        override fun newArray(size: Int): Array<VerifyDeviceResponse?> {
            return arrayOfNulls(size)
        }
    }
}
