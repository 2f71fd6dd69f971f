/*
 * Shows a small, centred, undimmed loading dialog that the user cannot cancel. Pressing back asks
 * the callback to dismiss it instead.
 */
package com.dravirex.base.context

import android.app.Dialog
import android.view.Gravity
import android.view.KeyEvent
import com.galvebex.baselibrary.utils.ScreenUtils
import com.dravirex.R

class LoadingDialog : BaseDialog() {

    override fun config(dialog: Dialog) {
        // Returning false leaves the key event unconsumed; only the back key-down notifies the
        // callback.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                callBack?.disMiss()
            }
            false
        }
    }

    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun setStyle(): Int {
        return R.style.DialogFragment
    }

    override fun initData() {
    }


    override fun initOnStart() {
        dialog?.window?.setGravity(Gravity.CENTER)

        val lp = dialog?.window?.attributes
        // The dialog is square, with each side 28% of the screen width; for example, 1080 px gives
        // 302 px.
        lp?.width = (ScreenUtils.getScreenWidth() * 0.28f).toInt()
        lp?.height = lp?.width!!
        lp?.dimAmount = 0.0f
        dialog?.window?.attributes = lp
        // Outside touches and back cannot close it by themselves, so dismissal relies on the key
        // listener above.
        isCancelable = false
    }
}
