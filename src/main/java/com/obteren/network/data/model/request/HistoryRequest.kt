/*
 * Wraps a single non-null, read-only EMP_ID string for this request.
 */
package com.obteren.network.data.model.request

class HistoryRequest(
        val EMP_ID:String
)
