/*
 * Gson reply holding a success flag and a message that may be null.
 */
package com.obteren.network.data.model.response

import com.google.gson.annotations.SerializedName

class SetPinResponse(

    @SerializedName("Success") var success: Boolean,
    @SerializedName("Message") var message: String?
)
