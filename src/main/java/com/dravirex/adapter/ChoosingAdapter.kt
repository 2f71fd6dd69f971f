/*
 * Renders the answer options of one question as a multi-type list and tracks which option
 * positions the user has picked. Each row's view type picks its layout and its branch in convert,
 * while mType, set through setType, decides how a click changes mSelected and whether
 * single-choice rows show a label. In practice mode a click goes to resignSelectState, which
 * updates mSelected, refreshes rows and hands the list to the OnSelectionListener. Outside
 * practice mode clicks are ignored, and rows with isCorrect == 1 show an image instead of their
 * label. setType and setSelected both replace the selection and rebind every row.
 */
package com.dravirex.adapter

import android.view.View
import android.view.ViewGroup

import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.LogUtils
import com.dravirex.R
import com.dravirex.base.BaseMultiAdapter
import com.dravirex.base.ext.html
import com.dravirex.base.ext.htmlToPlainText
import com.dravirex.communication.response.QuestionDetailResp

/**
 * convert reads isPracticeMode when it binds a row and the click handler reads it at click time,
 * so after a change, rows already on screen keep their look until they are rebound.
 */
class ChoosingAdapter(var isPracticeMode: Boolean) :
    BaseMultiAdapter<QuestionDetailResp.Answer>(null) {

    /**
     * Receives the adapter's own selection list, not a copy, together with mType, after each click
     * handled in practice mode.
     */
    interface OnSelectionListener {
        fun onSelect(list: MutableList<Int>, viewType: Int)
    }

    private var lis: OnSelectionListener? = null
    /**
     * Positions of the chosen options, starting with position 0 until setType clears it or
     * setSelected replaces it. Single and judgement modes keep at most one entry, and multiple
     * mode adds or removes a position so it never appears twice.
     */
    private var mSelected: MutableList<Int> = mutableListOf(0)
    /**
     * Selection mode, separate from each row's view type; values not matched in resignSelectState
     * leave mSelected unchanged on click.
     */
    private var mType: Int = 1

    companion object {
        const val CHOOSING_TYPE_SINGLE = 1

        const val CHOOSING_TYPE_MULTIPLE = 2

        const val CHOOSING_TYPE_JUDGEMENT = 3

        const val CHOOSING_TYPE_QUESTION = 5
    }

    init {
        addItemType(CHOOSING_TYPE_SINGLE, R.layout.item_single_choice)
        addItemType(CHOOSING_TYPE_MULTIPLE, R.layout.item_multiple_choice)
        addItemType(CHOOSING_TYPE_JUDGEMENT, R.layout.item_judegement_choice)
        addItemType(CHOOSING_TYPE_QUESTION, R.layout.item_question)
    }

    /**
     * Sets only this row's checked state from mSelected, and unlike convert it does so whether or
     * not practice mode is on.
     */
    override fun onPartialUpdate(
        helper: BaseViewHolder,
        item: QuestionDetailResp.Answer?,
        ids: MutableList<Int>
    ) {
        super.onPartialUpdate(helper, item, ids)
        val position: Int = helper.getAdapterPosition()
        if (mSelected.contains(position)) {
            helper.setChecked(R.id.checked_textview, true)
        } else {
            helper.setChecked(R.id.checked_textview, false)
        }
    }


    fun setOnSelectionListener(lis: OnSelectionListener) {
        this.lis = lis
    }


    /**
     * Clearing first means picks never carry across modes, for example two multiple-choice picks
     * left behind once single choice allows only one.
     */
    fun setType(type: Int) {
        mSelected.clear()
        mType = type
        Debuger.print("mType= $mType")
        notifyDataSetChanged()
    }

    override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
        // Inflating with a null parent makes the inflater ignore the layout_* attributes on the
        // item layout's root, so the row gets default layout params.
        return inflater().inflate(layoutResId, null)
    }


    override fun convert(helper: BaseViewHolder, item: QuestionDetailResp.Answer) {
        LogUtils.e("isPracticeMode =  $isPracticeMode")
        val position: Int = helper.getAdapterPosition()
        val isCorrect = item.isCorrect
        LogUtils.e("isCorrect=", isCorrect.toString())

        when (helper.itemViewType) {
            CHOOSING_TYPE_SINGLE -> {
                // A null itemCode leaves the label empty.
                val unHtml = item.itemCode?.html(helper.itemView.context)?.toString() ?: ""
                Debuger.print("单选选项item=$position：ques_title=$unHtml")
                helper.setText(R.id.ques_title, item.content?.htmlToPlainText().toString())
                if (isPracticeMode) {
                    // types 4..8 show no option label
                    if (mType == 4
                        || mType == 5
                        || mType == 6
                        || mType == 7
                        || mType == 8
                    ) {
                        helper.setText(R.id.checked_textview, "")
                    } else {
                        helper.setText(R.id.checked_textview, unHtml)
                    }

                } else {
                    helper.setText(R.id.checked_textview, unHtml)
                }
                // Outside practice mode this reveals the answer key, with the image for isCorrect
                // == 1 and the label otherwise; practice mode always shows the label so the key
                // stays hidden.
                if (!isPracticeMode) {
                    if (isCorrect == 1) {
                        helper.setVisible(R.id.checked_textview, false)
                        helper.setVisible(R.id.checked_imageview, true)
                    } else {
                        helper.setVisible(R.id.checked_textview, true)
                        helper.setVisible(R.id.checked_imageview, false)
                    }
                } else {
                    helper.setVisible(R.id.checked_textview, true)
                    helper.setVisible(R.id.checked_imageview, false)
                }
            }
            CHOOSING_TYPE_MULTIPLE -> {
                val unHtml = item.itemCode?.html(helper.itemView.context)?.toString() ?: ""
                Debuger.print("多选题item=$position    ques_title=${unHtml}")
                helper.setText(R.id.checked_textview, unHtml)
                helper.setText(R.id.ques_title, item.content?.htmlToPlainText().toString())
                if (!isPracticeMode) {
                    if (isCorrect == 1) {
                        helper.setVisible(R.id.checked_imageview, true)
                        helper.setVisible(R.id.checked_textview, false)
                    } else {
                        helper.setVisible(R.id.checked_imageview, false)
                        helper.setVisible(R.id.checked_textview, true)
                    }


                } else {
                    helper.setVisible(R.id.checked_imageview, false)
                    helper.setVisible(R.id.checked_textview, true)
                }
            }
            // Judgement rows set no option label, only the content text.
            CHOOSING_TYPE_JUDGEMENT -> {
                Debuger.print("判断题item=$position   txt=${item.content?.htmlToPlainText()}")
                helper.setText(R.id.ques_title, item.content?.htmlToPlainText().toString())
                if (!isPracticeMode) {

                    if (isCorrect == 1) {
                        helper.setVisible(R.id.checked_textview, false)
                        helper.setVisible(R.id.checked_imageview, true)
                    } else {
                        helper.setVisible(R.id.checked_textview, true)
                        helper.setVisible(R.id.checked_imageview, false)
                    }
                } else {
                    helper.setVisible(R.id.checked_textview, true)
                    helper.setVisible(R.id.checked_imageview, false)
                }
            }

            // Question rows set no text here; only the gone state of tv_hintContent depends on the
            // mode.
            CHOOSING_TYPE_QUESTION -> {
                if (isPracticeMode) {
                    helper.setGone(R.id.tv_hintContent, true)
                } else {
                    helper.setGone(R.id.tv_hintContent, false)
                }
            }
        }
        // The checked state is synced here only in practice mode, the only mode in which clicks
        // change mSelected.
        if (isPracticeMode) {
            if (mSelected.contains(position)) {
                helper.setChecked(R.id.checked_textview, true)
            } else {
                helper.setChecked(R.id.checked_textview, false)
            }
        }
        // The position is read at click time rather than taken from bind time, so a row that has
        // moved since binding reports its current index.
        helper.setClickListener(R.id.click_layer) {
            if (!isPracticeMode) {
                return@setClickListener
            }
            resignSelectState(helper.getAdapterPosition())
        }
    }

    /**
     * Example in multiple mode with mSelected [0]: clicking 2 gives [0, 2], then clicking 0 gives
     * [2]. In single mode, clicking 3 on [2] gives [3].
     */
    private fun resignSelectState(pos: Int) {
        when (mType) {
            // Clicking the option that is already chosen changes nothing and skips the refresh,
            // but the listener below still fires with the same list.
            CHOOSING_TYPE_SINGLE, CHOOSING_TYPE_JUDGEMENT -> {
                if (!mSelected.contains(pos)) {
                    mSelected.clear()
                    mSelected.add(pos)
                    notifyDataSetChanged()
                }
            }
            CHOOSING_TYPE_MULTIPLE -> {
                if (!mSelected.contains(pos)) {
                    mSelected.add(pos)
                } else {
                    mSelected.remove(pos)
                }
                // Refreshes row pos only, rather than every row as the single and judgement branch
                // does.
                notifyIdsItemSetChange(pos, 0)
            }
        }
        // Fires for every mType, including values with no branch above, for which mSelected stays
        // as it was.
        lis?.onSelect(mSelected, mType)
    }


    fun setSelected(list: List<Int>) {
        mSelected.clear()
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not alter the selection.
        mSelected.addAll(mutableListOf<Int>().apply { addAll(list) })
        notifyDataSetChanged()
    }
}
