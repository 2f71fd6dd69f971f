/*
 * Shows course files as a list in a dialog fragment anchored to the bottom of the screen, reading
 * them from the fragment's bundle under "courseScheduleData". Each row gets an icon chosen from
 * the file URL's extension and the file name. Tapping a row passes the file to the select
 * listener; the panel closes when the listener returns true or when no listener is set. Touching
 * outside and normal cancelling are turned off, and the back key and dismissal both call
 * dismissSelfInternal and notify callBack once before clearing it.
 */
package com.dravirex.mvp.controller.propmt

import android.app.Dialog
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.alias.pathExtension
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.ScreenUtils
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.base.context.BaseDialog
import com.dravirex.communication.response.CourseFilesResp
import com.dravirex.mvp.presenter.PreviewPresenter

class FilePanel : BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.propmt_file_panel
    }

    override fun initData() {

    }

    override fun setStyle(): Int {
        return R.style.DialogFragment_Sheet
    }

    /**
     * The returned Boolean decides whether the panel closes after a selection.
     */
    private var selectListener: ((CourseFilesResp.CourseFiles) -> Boolean)? = null


    fun setSelectListener(listener: (CourseFilesResp.CourseFiles) -> Boolean): FilePanel {
        this.selectListener = listener
        return this
    }

    override fun initView() {
        view?.findViewById<View>(R.id.close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            setAdapter(object :
                BaseAdapter<CourseFilesResp.CourseFiles>(R.layout.item_file_panel) {
                override fun convert(
                    helper: BaseViewHolder,
                    item: CourseFilesResp.CourseFiles
                ) {
                    // ext is null when coursewareUrl is null; an icon is set only when the lookup
                    // gives a non-null, non-zero resource, and otherwise the icon view is left as
                    // it is.
                    val ext = item.coursewareUrl?.pathExtension()
                    val icon = PreviewPresenter.extensionToImage(ext)
                    if ((null != icon) && (icon != 0)) {
                        helper.setImageResource(R.id.icon, icon!!)
                    }
                    helper.setText(R.id.name, item.coursewareName.toString())
                }

            }.apply {
                setOnItemClickListener { adapter, view, position ->
                    val listener = selectListener
                    if (null != listener) {
                        // true closes the panel, false keeps it open for another choice.
                        if (listener.invoke(adapter.getItem(position) as CourseFilesResp.CourseFiles)) {
                            dismissSelfInternal()
                        }
                    } else {
                        dismissSelfInternal()
                    }
                }
                val arrayList =
                    bundle()?.getSerializable("courseScheduleData") as? ArrayList<CourseFilesResp.CourseFiles>

                Debuger.print("FilePanel==" + arrayList?.size)
                setNewData(arrayList)
            })
        }
    }

    override fun config(dialog: Dialog) {
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        // Back sends a key-down and a key-up event, and both reach this branch; callBack is
        // cleared on the first, so disMiss runs at most once.
        dialog.setOnKeyListener { _, keyCode, _ ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    dismissSelfInternal()
                    callBack?.disMiss()
                    callBack = null
                }
            }
            // Returning false leaves the key event unconsumed.
            return@setOnKeyListener false
        }
        dialog.setOnDismissListener {
            // A null callBack means it was already notified, for example by the back key, so the
            // dismiss handling is skipped.
            if (null == callBack) return@setOnDismissListener
            dismissSelfInternal()
            callBack?.disMiss()
            callBack = null

        }
    }

    override fun initOnStart() {
        super.initOnStart()
        val attributes = dialog?.getWindow()?.getAttributes()
        attributes?.width = ScreenUtils.getScreenWidth()
        // Height is 60% of screen height, for example 2000 px becomes 1200 px, with full screen
        // width, pinned to the bottom centre.
        attributes?.height = (ScreenUtils.getScreenHeight() * 0.6f).toInt()
        dialog?.window?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        dialog?.window?.attributes = attributes
    }

    override fun dismiss(fragmentManager: FragmentManager) {
        super.dismiss(fragmentManager)
    }

    override fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager)
    }
}
