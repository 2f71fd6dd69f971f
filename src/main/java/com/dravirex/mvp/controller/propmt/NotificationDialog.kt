/*
 * Shows a full-screen notice dialog whose image is picked by showType, which the chainable
 * showType() sets before the view is built. The dialog ignores outside touches and the standard
 * cancel. The close button, the back key and any other dismissal all go through
 * dismissSelfInternal. The back-key and dismiss paths each call callBack.disMiss at most once,
 * because callBack is cleared right after.
 */
package com.dravirex.mvp.controller.propmt

import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.galvebex.baselibrary.utils.ScreenUtils
import com.dravirex.R
import com.dravirex.base.context.BaseDialog
import com.dravirex.widget.GlideUtil

/*
* 公告提示框
* */
class NotificationDialog : BaseDialog() {
    /**
     * initView reads this: 1 loads pic_jili1 and 2 loads pic_jili2. Any other value, including the
     * default 0, loads no image, so set it before the view is initialised.
     */
    private var showType = 0
    override fun getLayoutId(): Int =R.layout.notification_layout

    override fun initView() {
        when(showType){
            1->GlideUtil.intoView(view?.findViewById<View>(R.id.image) as? ImageView,R.mipmap.pic_jili1)
            2->GlideUtil.intoView(view?.findViewById<View>(R.id.image) as? ImageView,R.mipmap.pic_jili2)
        }
        view?.findViewById<View>(R.id.close)?.setOnClickListener {
            dismissSelfInternal()
        }
    }

    override fun initData() {

    }

    override fun config(dialog: Dialog) {
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Back clears callBack after notifying, so the dismiss listener below then returns early
        // and disMiss is not called twice. Returning false leaves the key event unconsumed.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            val isBackKey = keyCode == KeyEvent.KEYCODE_BACK
            if (isBackKey) {
                dismissSelfInternal()
                callBack?.disMiss()
                callBack = null
            }
            return@OnKeyListener false
        })
        dialog.setOnDismissListener { dialog ->
            if (callBack == null) return@setOnDismissListener
            dismissSelfInternal()
            callBack?.disMiss()
            callBack = null
        }
    }

    override fun initOnStart() {
        super.initOnStart()
        val attributes = dialog?.window?.attributes
        // Stretches the window to the full screen width and height and anchors it at the bottom
        // centre.
        attributes?.width = ScreenUtils.getScreenWidth()
        attributes?.height = ScreenUtils.getScreenHeight()
        dialog?.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        dialog?.window?.setAttributes(attributes)
    }

    override fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager)
    }

    override fun dismiss(fragmentManager: FragmentManager) {
        super.dismiss(fragmentManager)
    }

    /**
     * Returns this so it can be chained before show().
     */
    fun showType(showType:Int):NotificationDialog{
        this.showType=showType
        return this
    }

}
