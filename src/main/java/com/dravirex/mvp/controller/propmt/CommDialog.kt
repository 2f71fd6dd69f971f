package com.dravirex.mvp.controller.propmt

import android.content.Context
import com.dravirex.R

object CommDialog {
    /**
     * fun1 runs on cancel and may be null; fun0 runs on confirm and is required.
     */
    fun showTips(context: Context, tips: String,fun1: (()->Unit)? = null, fun0: () -> Unit) {
        CustomDialog.Builder(context)
            .setContentView(R.layout.dialog_common_tips_layout)
            .setText(R.id.tv_content, tips)
            .addAction(R.id.tv_left, "取消") {
                fun1?.invoke()
            }
            .addAction(R.id.tv_right,"确认"){
                fun0()
            }
            .show()
    }
}
