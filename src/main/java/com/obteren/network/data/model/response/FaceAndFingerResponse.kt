package com.obteren.network.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * Answer to a face or fingerprint flag update.
 */
class FaceAndFingerResponse(
    @SerializedName("Success") val success: Boolean,
    @SerializedName("Message") val message: String?
)
