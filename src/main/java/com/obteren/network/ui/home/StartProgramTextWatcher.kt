/*
 * Updates a counter view on every text change to the current length over a fixed 60, so typing
 * "hello" shows "5/60".
 */
package com.obteren.network.ui.home

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class StartProgramTextWatcher(val txtCount: TextView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        txtCount.text = s!!.length.toString() + "/" + 60
    }

}
