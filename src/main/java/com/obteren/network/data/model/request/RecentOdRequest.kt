/*
 * Wraps one non-null EMP_ID string; the value is fixed once constructed.
 */
package com.obteren.network.data.model.request

class RecentOdRequest(
        val EMP_ID:String
)
