/*
 * Asks the user for a mode name in a titleless dialog that keeps the soft keyboard visible. Each
 * edit re-checks the text: an empty field disables OK and tints it teal700, while any other text
 * enables it with teal300. OK passes the current text to the IEnterModeNameDialog listener and
 * then dismisses the dialog; Cancel only dismisses.
 */
package com.velbevia.equalizer.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.velbevia.equalizer.R
import kotlinx.android.synthetic.main.dialog_save_mode.*

class EnterModeNameDialog(context: Context?, listener: IEnterModeNameDialog) : Dialog(context) {
    private var listener: IEnterModeNameDialog? =null
    init {
        this.listener=listener
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must run before setContentView, because the window rejects it once
        // content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_save_mode)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        initView()
    }
    private fun initView() {
        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val name = getText()
                // For example, deleting the last character leaves a length of 0, which keeps OK
                // disabled until text is typed again.
                if (name.length == 0) {
                    tvOk.isEnabled = false
                    tvOk.setTextColor(context.resources.getColor(R.color.teal700))
                } else {
                    tvOk.isEnabled = true
                    tvOk.setTextColor(context.resources.getColor(R.color.teal300))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        tvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onClickAccept(getText())
                dismiss()
            }
        })

    }
    private fun getText():String {
        return etName.text.toString()
    }
    // Callers implement this to receive the entered name, which arrives before the dialog is
    // dismissed.
    interface IEnterModeNameDialog{
        fun onClickAccept(name:String)
    }
}
