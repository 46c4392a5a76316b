/*
 * This response wrapper holds a success flag, an error code and a nullable list of
 * UserDetailsData.
 */
package com.obteren.network.data.model.response

class UserDetailsResponse(
    val Success: Boolean,
    val Message: Any?,
    val ErrorCode: Int,
    val Data1: Any?,
    val Data: List<UserDetailsData>?
)
