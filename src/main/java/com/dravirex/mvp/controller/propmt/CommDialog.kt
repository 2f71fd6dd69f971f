package com.dravirex.mvp.controller.propmt

import android.content.Context
import com.dravirex.R

object CommDialog {
    /**
     * onCancel runs on cancel and may be null; onConfirm runs on confirm and is required.
     */
    fun showTips(context: Context, tips: String,onCancel: (()->Unit)? = null, onConfirm: () -> Unit) {
        CustomDialog.Builder(context)
            .setContentView(R.layout.dialog_common_tips_layout)
            .setText(R.id.tv_content, tips)
            .addAction(R.id.tv_left, "取消") {
                onCancel?.invoke()
            }
            .addAction(R.id.tv_right,"确认"){
                onConfirm()
            }
            .show()
    }
}
