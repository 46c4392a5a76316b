package com.obteren.network.data.model.request

/**
 * Holds a single read-only, non-null EMP_ID string for this request.
 */
class UserDetailsRequest(
        val EMP_ID:String
)
