/*
 * Renders a question row in the chapter's expandable list. The model supplies the layout and an id
 * from mContextDAO, and on bind hands the question data to QuesHolder. The holder writes the title
 * and a two-colour num/total progress. It has no arrow and ignores the expanded state it receives.
 */
package com.dravirex.adapter.extra.models

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.galvebex.baselibrary.utils.SpannableStringUtils
import com.dravirex.R
import com.dravirex.base.expandable.adapter.ExpandableAdapterModel
import com.dravirex.mvp.presenter.ChapterPresenter

class QuesModel(listener: (ExpandableAdapterModel<ChapterPresenter.QuesInfo>) -> Unit) :
    ExpandableAdapterModel<ChapterPresenter.QuesInfo>(listener) {
    
    private val listener: (ExpandableAdapterModel<ChapterPresenter.QuesInfo>) -> Unit = listener
    
    override fun createNewHolder(): QuesHolder {
        return QuesHolder()
    }
    
    override fun id(): Long {
        // Throws if mContextDAO or its id is null, so the data must be set before the id is
        // requested.
        return mContextDAO!!.id!!
    }
    
    override fun getDefaultLayout(): Int {
        return R.layout.item_chapter_ques_layout
    }
    
    override fun bind(holder: ViewAllAdapterEpoxyHolder<ChapterPresenter.QuesInfo>) {
        super.bind(holder)
        // If itemData is not a QuesInfo, the cast yields null and the holder falls back to an
        // empty title and "0/0".
        holder.bind(mContextDAO?.itemData as? ChapterPresenter.QuesInfo, isExpanded())
    }
    
    inner class QuesHolder : ViewAllAdapterEpoxyHolder<ChapterPresenter.QuesInfo>() {
        private lateinit var title: TextView
        private lateinit var progress: TextView
        
        override fun bindView(itemView: View) {
            super.bindView(itemView)
            title = itemView.findViewById(R.id.title)
            progress = itemView.findViewById(R.id.progress)
        }
        
        /**
         * isSelected is not read here, so expanding the row changes nothing in this view.
         */
        override fun bind(item: ChapterPresenter.QuesInfo?, isSelected: Boolean) {
            title.text = item?.title ?: ""
            // A missing num or total becomes 0. For example, num 4 and total 12 show "4" with
            // #F76F6F, followed by "/12" with #666666.
            progress.text =
                SpannableStringUtils.Builder().append(
                    (item?.extra?.num ?: 0).toString()
                ).setForegroundColor(
                    Color.parseColor("#F76F6F")
                ).append(
                    "/${item?.extra?.total ?: 0}"
                ).setForegroundColor(Color.parseColor("#666666")).create()
        }
    }
}
