/*
 * Holds three mutable, nullable string fields: Emp_id, type and Active.
 */
package com.obteren.network.data.model.request

class FaceAndFingerRequest(
        var Emp_id:String?,
        var type:String?,
        var Active:String?
)
