/*
 * Shows a centred dialog that lists QuestionBank entries, labels the one at a given index as
 * current, and reports the tapped entry to a listener. setPairArgument must run before showing: it
 * stores the listener in a field and the list and index in arguments, which initView reads back to
 * fill the header and the RecyclerView. Tapping an item dismisses the dialog, then calls the
 * listener. Back-key and dismiss handling share callBack and clear it after the first
 * notification.
 */
package com.dravirex.mvp.controller.propmt

import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.utils.ScreenUtils
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.base.context.BaseDialog
import com.dravirex.communication.response.QuestionBank
import com.dravirex.widget.RecycleLinearDivider
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.dip

class BrushDialog : BaseDialog() {


    override fun getLayoutId(): Int = R.layout.propmt_brush

    override fun setStyle(): Int = R.style.DialogFragment_Sheet

    /**
     * Kept only in this field, not in arguments, so only setPairArgument can set it.
     */
    private var selectListener: ((QuestionBank, Int) -> Unit)? = null

    override fun initData() {


    }

    override fun initView() {
        val bundle = bundle()
        // A missing bundle or key reads as index 0; an index beyond the list is handled below by
        // getOrNull.
        val mIndex = bundle?.getInt("index", 0) ?: 0
        val mQuestionBank: MutableList<QuestionBank>? =
            bundle?.getSerializable("questionBank") as? MutableList<QuestionBank>

        val current = view?.findViewById<View>(R.id.current) as? TextView
        // Falls back to the fixed text when the list is null, the index is out of range, or the
        // entry's majorsName is null.
        current?.text =
            if (mQuestionBank?.getOrNull(mIndex)?.majorsName != null) mQuestionBank.getOrNull(
                mIndex
            )?.majorsName
        else "专业错误"
        val line = view?.findViewById<View>(R.id.line)
        line?.apply {
            val layout = parent as ConstraintLayout
            ConstraintSet().apply {
                clone(layout)
                // Heights scale with screen width; for a width of 1080 px the minimum is 1080 /
                // 1.4159664 ≈ 762 px and the maximum is 1080 / 0.7 ≈ 1542 px.
                constrainMinHeight(line.id, (ScreenUtils.getScreenWidth() / 1.4159664f).toInt())
                constrainMaxHeight(line.id, (ScreenUtils.getScreenWidth() / 0.7f).toInt())
                applyTo(layout)
            }
        }
        val recyclerView = view?.findViewById<View>(R.id.recyclerView) as? RecyclerView
        recyclerView?.apply {
            isNestedScrollingEnabled = false
            (layoutManager as? LinearLayoutManager)?.isSmoothScrollbarEnabled = true
            setHasFixedSize(true)
            addItemDecoration(
                RecycleLinearDivider(
                    context,
                    LinearLayoutManager.VERTICAL,
                    dip(10),
                    0
                )
            )
            val cos = object : BaseAdapter<QuestionBank>(R.layout.item_brush_item) {
                override fun convert(helper: BaseViewHolder, item: QuestionBank) {
                    helper.setText(R.id.current, item.majorsName.toString())
                }
            }
            // Dismisses first, then passes the clicked item and its adapter position to the
            // listener.
            cos.setOnItemClickListener { adapter, view, position ->
                dismissSelfInternal()
                selectListener?.invoke(adapter.getItem(position) as QuestionBank, position)
            }
            // Copies into a fresh list so a null bundle value yields an empty list rather than
            // none.
            val data = ArrayList<QuestionBank>()
            if (mQuestionBank != null) {
                data.addAll(mQuestionBank)
            }
            cos.setNewData(data)
            adapter = cos
        }
    }

    override fun config(dialog: Dialog) {

        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // On back, notifies callBack and nulls it so the dismiss listener below returns early
        // instead of notifying twice. Returning false leaves the key event unconsumed.
        dialog.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissSelfInternal()
                callBack?.disMiss()
                callBack = null
            }
            return@setOnKeyListener false
        }
        // The null check keeps disMiss to at most one call per callBack.
        dialog.setOnDismissListener {
            if (callBack == null) return@setOnDismissListener
            dismissSelfInternal()
            callBack?.disMiss()
            callBack = null
        }
    }


    override fun initOnStart() {
        super.initOnStart()
        val attributes = dialog?.window?.attributes
        // For a screen width of 1080 px, the width is 1080 × 0.8986667 ≈ 970 px.
        attributes?.width = (ScreenUtils.getScreenWidth() * 0.8986667f).toInt()
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.attributes = attributes
    }


    override fun show(fragmentManager: FragmentManager) {

        super.show(fragmentManager)
    }

    override fun dismiss(fragmentManager: FragmentManager) {
        super.dismiss(fragmentManager)
    }

    /**
     * The Triple holds the listener, the list and the current index. A null Triple clears the
     * listener and stores null values, which initView treats as an empty list and index 0. Returns
     * this for chaining.
     */
    fun setPairArgument(pairArgument: Triple<((QuestionBank, Int) -> Unit)?, List<QuestionBank>, Int>?): BrushDialog {
        this.selectListener = pairArgument?.first
        arguments = bundleOf(
            "questionBank" to pairArgument?.second,
            "index" to pairArgument?.third,
        )
        return this
    }


}
