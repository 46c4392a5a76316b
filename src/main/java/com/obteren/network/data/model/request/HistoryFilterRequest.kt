/*
 * Carries Emp_ID with FromDate and ToDate strings, all required and read-only.
 */
package com.obteren.network.data.model.request

class HistoryFilterRequest(
        val Emp_ID:String,
        val FromDate:String,
        val ToDate:String
)
