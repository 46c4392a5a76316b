package com.obteren.network.data.model.response

/**
 * Message is nullable, so a reply may carry only Success.
 */
class SetPinResponse(

    var Success: Boolean,
    var Message: String?
)
