/*
 * Binds the answer options of one question in one of two modes fixed at construction. In answering
 * mode (fromSubmit false), taps edit the local mSelected list. In result mode (fromSubmit true),
 * each option shows a correct or wrong icon from the caller's selection map and the answer's
 * isCorrect flag. Types 1 and 3 behave as single choice, type 2 as multiple choice. Until setType
 * supplies a type from 1 to 3, convert sets only the title and, in answering mode, the checked
 * flag.
 */
package com.dravirex.adapter

import android.widget.CheckedTextView
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.base.ext.htmlToPlainText
import com.dravirex.communication.response.QuestionDetailResp.Answer

class ChooseResultAdapter(private val fromSubmit: Boolean) : BaseAdapter<Answer>(R.layout.item_choose_result) {
    /**
     * Keyed by adapter position. A missing entry or a null map counts as not selected.
     */
    private var mSelection: HashMap<Int,Boolean>? = null
    /**
     * 1 and 3 are single-select and 2 is multi-select. Any other value draws no option box or
     * icon.
     */
    private var mType = 0
    /**
     * Starts with position 0, so the first option shows as checked before any tap. setType clears
     * it, leaving nothing checked.
     */
    private var mSelected = mutableListOf(0)

    /**
     * Re-applies only the checked flag from mSelected and leaves the text and icons from the last
     * full bind as they are.
     */
    override fun onPartialUpdate(helper: BaseViewHolder, item: Answer?, ids: MutableList<Int>) {
        super.onPartialUpdate(helper, item, ids)
        val adapterPosition = helper.adapterPosition
        if (mSelected.contains(adapterPosition)) {
            helper.setChecked(R.id.checked_textview,true)
        } else {
            helper.setChecked(R.id.checked_textview, false)
        }
    }

    /**
     * For types 1 and 3, a tap on an unselected row replaces the whole selection and rebinds every
     * row, since the previously checked row must uncheck. Tapping the selected row does nothing,
     * so it cannot be deselected. For type 2 the tap toggles membership and refreshes just that
     * row. For example, with [1] selected, tapping 3 gives [1, 3], and then tapping 1 gives [3].
     */
    private fun resignSelectState(pos : Int) {
        when (mType) {
            1 , 3 -> {
                if (!mSelected.contains(pos)) {
                    mSelected.clear()
                    mSelected.add(pos)
                    notifyDataSetChanged()
                }
            }
            2 -> {
                if (!mSelected.contains(pos)) {
                    mSelected.add(pos)
                } else {
                    // Removes the value pos, not the element at index pos, because Kotlin keeps
                    // remove and removeAt separate.
                    mSelected.remove(pos)
                }

                notifyIdsItemSetChange(pos, 0)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: Answer) {
        helper.setText(R.id.ques_title, item.content?.htmlToPlainText().toString())

        // 当前位置是否选中
        val isLocalSelected = mSelection?.get(helper.adapterPosition) ?: false

        // 是否正确答案
        val isCorrect = item.isCorrect == 1

        val textview = (helper.getView<CheckedTextView>(R.id.checked_textview))
        // 三种题类型处理
        when (mType) {
            // In result mode, chosen rows get a correct or wrong icon. Unchosen correct rows also
            // get the correct icon, so the right answer is revealed. Unchosen wrong rows fall back
            // to the box with the option's itemCode. In answering mode, every row shows that box.
            1 -> {
                if (fromSubmit) {
                    //  此时只存在对错
                    if (isLocalSelected) {
                        if (isCorrect) {
                            helper.setGone(R.id.checked_imageview, true)
                            helper.setGone(R.id.checked_textview, false)
                            helper.setImageResource(R.id.checked_imageview,R.mipmap.judge_radio_correct)
                        } else {
                            helper.setGone(R.id.checked_imageview, true)
                            helper.setGone(R.id.checked_textview, false)
                            helper.setImageResource(R.id.checked_imageview,R.mipmap.judge_radio_wrong)
                        }
                    } else {
                        if (isCorrect) {
                            helper.setGone(R.id.checked_imageview, true)
                            helper.setGone(R.id.checked_textview, false)
                            helper.setImageResource(R.id.checked_imageview,R.mipmap.judge_radio_correct)
                        } else {
                            helper.setGone(R.id.checked_imageview, false)
                            helper.setGone(R.id.checked_textview, true)
                            helper.setBackgroundRes(R.id.checked_textview,R.drawable.single_item_unsel)
                            helper.setTextColorList(R.id.checked_textview,R.color.multiple_item_select)
                            helper.setText(
                                R.id.checked_textview,
                                item.itemCode?.htmlToPlainText().toString()
                            )
                        }
                    }
                } else {
                    helper.setGone(R.id.checked_imageview, false)
                    helper.setGone(R.id.checked_textview, true)
                    helper.setBackgroundRes(R.id.checked_textview,R.drawable.single_item_unsel)
                    helper.setTextColorList(R.id.checked_textview,R.color.multiple_item_select)
                    helper.setText(
                        R.id.checked_textview,
                        item.itemCode?.htmlToPlainText().toString()
                    )
                }
            }


            // Same layout rules as type 1, but with the multiple-choice icons and the multi-select
            // background.
            2 -> {
                if (fromSubmit) {
                    //  存在三种情况
                    if (isLocalSelected) {
                        if (isCorrect) {
                            helper.setGone(R.id.checked_imageview, true)
                            helper.setGone(R.id.checked_textview, false)
                            helper.setImageResource(R.id.checked_imageview,R.mipmap.multiple_choice_correct)
                        } else {
                            helper.setGone(R.id.checked_imageview, true)
                            helper.setGone(R.id.checked_textview, false)
                            helper.setImageResource(R.id.checked_imageview,R.mipmap.multiple_choice_wrong)
                        }
                    } else {
                        if (isCorrect) {
                            helper.setGone(R.id.checked_imageview, true)
                            helper.setGone(R.id.checked_textview, false)
                            helper.setImageResource(R.id.checked_imageview,R.mipmap.multiple_choice_correct)
                        } else {
                            helper.setGone(R.id.checked_imageview, false)
                            helper.setGone(R.id.checked_textview, true)
                            helper.setBackgroundRes(R.id.checked_textview,R.drawable.multiple_item_unsel)
                            helper.setTextColorList(R.id.checked_textview,R.color.multiple_item_select)
                            helper.setText(
                                R.id.checked_textview,
                                item.itemCode?.htmlToPlainText().toString()
                            )
                        }
                    }
                } else {
                    helper.setGone(R.id.checked_imageview, false)
                    helper.setGone(R.id.checked_textview, true)
                    helper.setBackgroundRes(R.id.checked_textview,R.drawable.multiple_item_unsel)
                    helper.setTextColorList(R.id.checked_textview,R.color.multiple_item_select)
                    helper.setText(
                        R.id.checked_textview,
                        item.itemCode?.htmlToPlainText().toString()
                    )
                }
            }

            // Uses type 1's icons, but the box shows no option code.
            3 -> {
                if (fromSubmit) {
                    //  此时只存在对错
                    if (isLocalSelected) {
                        if (isCorrect) {
                            helper.setGone(R.id.checked_imageview, true)
                            helper.setGone(R.id.checked_textview, false)
                            helper.setImageResource(R.id.checked_imageview,R.mipmap.judge_radio_correct)
                        } else {
                            helper.setGone(R.id.checked_imageview, true)
                            helper.setGone(R.id.checked_textview, false)
                            helper.setImageResource(R.id.checked_imageview,R.mipmap.judge_radio_wrong)
                        }
                    } else {
                        if (isCorrect) {
                            helper.setGone(R.id.checked_imageview, true)
                            helper.setGone(R.id.checked_textview, false)
                            helper.setImageResource(R.id.checked_imageview,R.mipmap.judge_radio_correct)
                        } else {
                            helper.setGone(R.id.checked_imageview, false)
                            helper.setGone(R.id.checked_textview, true)
                            // The text is cleared explicitly because a recycled holder may still
                            // carry another row's itemCode.
                            helper.setText(R.id.checked_textview, "")
                            helper.setBackgroundRes(R.id.checked_textview,R.drawable.single_item_unsel)
                        }
                    }
                } else {
                    helper.setGone(R.id.checked_imageview, false)
                    helper.setGone(R.id.checked_textview, true)
                    helper.setText(R.id.checked_textview, "")
                    helper.setBackgroundRes(R.id.checked_textview,R.drawable.single_item_unsel)
                }
            }
        }

        if (!fromSubmit) {
            if (mSelected.contains(helper.adapterPosition)) {
                helper.setChecked(R.id.checked_textview,true)
            } else {
                helper.setChecked(R.id.checked_textview, false)
            }
            // adapterPosition is read when the tap happens, not when the row is bound, so the
            // toggled position matches the row's current place.
            helper.setClickListener(R.id.click_layer) { resignSelectState(helper.adapterPosition) }
        }
    }

    /**
     * Resets the selection so a new question starts with nothing checked. Nothing is redrawn here,
     * so the caller must refresh the list or set new data for the change to appear.
     */
    fun setType(type : Int, selection: HashMap<Int, Boolean>?) {
        mSelected.clear()
        mType = type
        mSelection = selection
    }
}
