/*
 * Carries Emp_ID and Auth_Pin as mutable strings that may be null.
 */
package com.obteren.network.data.model.request

class SetPinRequest(
        var Emp_ID:String?,
        var Auth_Pin:String?
)
