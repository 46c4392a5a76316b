/*
 * Wraps a call's outcome; only Success and ErrorCode are non-nullable.
 */
package com.obteren.network.data.model.response

data class VerifyUserResponse(
    val Success: Boolean,
    val Data: String?,
    val Message: String?,
    val ErrorCode: Int,
    val Data1: Any?
)
