package com.obteren.network.otpview

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * PIN field that reports the PIN once all of its digits are entered.
 */
class OtpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var otpCompletionListener: OnPinCompletionListener? = null

    fun setOtpCompletionListener(listener: OnPinCompletionListener) {
        otpCompletionListener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Also called while the super constructor runs, before the listener can be set.
        if (text != null && text.length == PIN_LENGTH) {
            otpCompletionListener?.onPinCompleted(text.toString())
        }
    }

    companion object {
        const val PIN_LENGTH = 6
    }
}
