/*
 * Shows a dialog-style screen where both the OK button and the back key relaunch the splash screen
 * in a fresh task, carrying notification extras.
 */
package com.obteren.network.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.ui.splash.SplashActivity

class DialogActivity : BaseActivity()
{
    lateinit var txtOk : Button

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog)

        // Outside taps do not dismiss the dialog, so the user leaves by the OK button or the back
        // key instead.
        setFinishOnTouchOutside(false)

        txtOk = findViewById(R.id.txt_ok)

        txtOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Reuses the back-key path so both exits restart the splash screen in the same
                // way.
                onBackPressed()


            }
        })
    }

    override fun onBackPressed() {
        val intent = Intent(this, SplashActivity::class.java)
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the splash screen starts
        // as its only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)


        intent.putExtra("notification", true)
        intent.putExtra("type", "K3")


        startActivity(intent)

        // super.onBackPressed is not called, so the default back handling is replaced by this
        // explicit finish.
        finish()
    }
}
