/*
 * Defines the contract between the home screen and its presenter. The presenter's four program and
 * OD requests each answer through a matching View success callback with the same response type.
 * The purpose details request answers through onSuccessPurposeDetails. Any of them may instead end
 * in showErrorMessage or onNetworkException.
 */
package com.obteren.network.ui.home

import com.obteren.network.base.BaseContract
import com.obteren.network.data.model.request.ProgramEndOdRequest
import com.obteren.network.data.model.request.ProgramEndRequest
import com.obteren.network.data.model.request.ProgramStartOdRequest
import com.obteren.network.data.model.request.ProgramStartRequest
import com.obteren.network.data.model.response.PurposeDetailsResponse
import com.obteren.network.data.model.response.StartEndProgramResponse
import java.text.ParseException

class HomeContract {
    interface View : BaseContract.View {
        /**
         * Declares ParseException for Java callers; Kotlin does not force implementers or callers
         * to handle it.
         */
        @Throws(ParseException::class)
        fun onSuccessStartOd(startEndProgramResponse: StartEndProgramResponse)
        fun onSuccessStartProgram(startEndProgramResponse: StartEndProgramResponse)
        fun onSuccessEndProgram(startEndProgramResponse: StartEndProgramResponse)
        fun onSuccessEndOd(startEndProgramResponse: StartEndProgramResponse)
        fun showProgress(show: Boolean)
        fun showErrorMessage(error: String)
        fun onNetworkException(message: String)
        fun onSuccessPurposeDetails(purposeDetailsResponse: PurposeDetailsResponse)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun ProgramStartOdDetails(programStartOdRequest: ProgramStartOdRequest)
        fun ProgramStartDetails(programStartRequest: ProgramStartRequest)
        fun ProgramEndDetails(programEndRequest: ProgramEndRequest)
        fun ProgramEndOdDetails(programEndOdRequest: ProgramEndOdRequest)
        /**
         * Takes no argument, unlike the other four requests.
         */
        fun getPurposeDetails()
    }
}
