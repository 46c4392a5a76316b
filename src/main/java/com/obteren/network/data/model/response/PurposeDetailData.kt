package com.obteren.network.data.model.response

/**
 * The spinner shows toString(), so it is the purpose's name.
 */
class PurposeDetailData(
    val PURPOSE_ID: Int,
    val purpose_name: String?
) {
    override fun toString(): String = purpose_name.toString()
}
