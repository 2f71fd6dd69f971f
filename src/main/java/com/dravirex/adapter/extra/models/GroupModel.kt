/*
 * Renders one expandable chapter-group row. The model supplies the layout and an id taken from
 * mContextDAO, and on bind passes the group data and the expanded state to GroupHolder.
 * GroupHolder finds its views once in bindView; bind then fills in the title, the arrow, up to
 * four round avatars, a visitor count label and a two-colour answered/total progress. Because the
 * holder's fields are lateinit, bindView must run before bind.
 */
package com.dravirex.adapter.extra.models

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvebex.baselibrary.utils.SpannableStringUtils
import com.dravirex.R
import com.dravirex.base.expandable.adapter.ExpandableAdapterModel
import com.dravirex.mvp.presenter.ChapterPresenter
import com.dravirex.widget.GlideUtil
import com.dravirex.widget.ImagePathCutter

class GroupModel(listener: (ExpandableAdapterModel<ChapterPresenter.GroupInfo>) -> Unit) :
    ExpandableAdapterModel<ChapterPresenter.GroupInfo>(listener) {
    
    override fun createNewHolder(): GroupHolder {
        return GroupHolder()
    }
    
    override fun id(): Long {
        // Both non-null assertions throw if mContextDAO or its id is null, so the data must be
        // attached before the adapter asks for an id.
        return mContextDAO!!.id!!
    }
    
    override fun getDefaultLayout(): Int {
        return R.layout.item_chapter_group_layout
    }
    
    override fun bind(holder: ViewAllAdapterEpoxyHolder<ChapterPresenter.GroupInfo>) {
        super.bind(holder)
        // The safe cast gives null when itemData is not a GroupInfo. The holder then shows an
        // empty title and zero counts instead of throwing. isExpanded() is passed as isSelected
        // and only picks the arrow drawable.
        holder.bind(mContextDAO?.itemData as? ChapterPresenter.GroupInfo, isExpanded())
    }
    
    /**
     * Holds the view references for one group row. Only the two overridden methods touch them, and
     * they must run in order: bindView, then bind.
     */
    inner class GroupHolder : ViewAllAdapterEpoxyHolder<ChapterPresenter.GroupInfo>() {
        private lateinit var title: TextView
        private lateinit var progress: TextView
        private lateinit var selectionView: ImageView
        private lateinit var visitor: TextView
        private lateinit var img1: ImageView
        private lateinit var img2: ImageView
        private lateinit var img3: ImageView
        private lateinit var img4: ImageView
        
        override fun bindView(itemView: View) {
            super.bindView(itemView)
            title = itemView.findViewById(R.id.title)
            // The arrow is made visible as soon as it is found, before any data is bound.
            selectionView = itemView.findViewById<ImageView>(R.id.arrow).apply {
                visibility = View.VISIBLE
            }
            progress = itemView.findViewById(R.id.progress)
            visitor = itemView.findViewById(R.id.visitor)
            img1 = itemView.findViewById(R.id.img1)
            img2 = itemView.findViewById(R.id.img2)
            img3 = itemView.findViewById(R.id.img3)
            img4 = itemView.findViewById(R.id.img4)
        }
        
        override fun bind(item: ChapterPresenter.GroupInfo?, isSelected: Boolean) {
            // bind sets the arrow visible again, so it shows whatever visibility the view had
            // before.
            selectionView.visibility = View.VISIBLE
            title.text = item?.title ?: ""
            // A collapsed group gets ic_list_arrow and an expanded one gets ic_list_arrow_down.
            val img = if (!isSelected) R.drawable.ic_list_arrow else R.drawable.ic_list_arrow_down
            // Keeps only the first four image paths. With six entries, the first four are kept and
            // the last two are dropped. A null extra or imgList gives an empty list.
            val avatars = mutableListOf<String>().apply {
                item?.extra?.imgList?.forEach {
                    if (this.size < 4) add(it)
                }
            }
            // Stays 0 when there are no avatars. The label is hidden in that case, but its text is
            // still set below.
            var visitorNumber = 0
            // Missing extra data falls back to 0 for all three counts, so the progress shows
            // "0/0".
            val doingNumber = item?.extra?.doingNumber ?: 0
            val questionNumber = item?.extra?.questionNumber ?: 0
            val questionTotal = item?.extra?.questionTotal ?: 0
            // At most four avatars are shown; with a full row the real number of participants is used
            when (avatars.size) {
                // Every branch sets the visibility of all four image slots and the label
                // explicitly, so no slot keeps the state from an earlier binding.
                0 -> {
                    img1.visibility = View.GONE
                    img2.visibility = View.GONE
                    img3.visibility = View.GONE
                    img4.visibility = View.GONE
                    visitor.visibility = View.GONE
                }
                1 -> {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.GONE
                    img3.visibility = View.GONE
                    img4.visibility = View.GONE
                    visitor.visibility = View.VISIBLE
                    // Each avatar path is expanded by ImagePathCutter.getFullPath and drawn as a
                    // circle with a white border of width 1.
                    GlideUtil.intoCircleView(
                        img1,
                        path = ImagePathCutter.getFullPath(avatars[0]),
                        hasBorder = true,
                        whiteBorder = true,
                        borderWidth = 1
                    )
                    // Below four avatars the count is just the number of avatars shown, and
                    // doingNumber is ignored. For example, three avatars with doingNumber 10 still
                    // gives 3.
                    visitorNumber = 1
                }
                2 -> {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.VISIBLE
                    img3.visibility = View.GONE
                    img4.visibility = View.GONE
                    visitor.visibility = View.VISIBLE
                    GlideUtil.intoCircleView(
                        img1,
                        path = ImagePathCutter.getFullPath(avatars[0]),
                        hasBorder = true,
                        whiteBorder = true,
                        borderWidth = 1
                    )
                    GlideUtil.intoCircleView(
                        img2,
                        path = ImagePathCutter.getFullPath(avatars[1]),
                        hasBorder = true,
                        whiteBorder = true,
                        borderWidth = 1
                    )
                    visitorNumber = 2
                }
                3 -> {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.VISIBLE
                    img3.visibility = View.VISIBLE
                    img4.visibility = View.GONE
                    visitor.visibility = View.VISIBLE
                    GlideUtil.intoCircleView(
                        img1,
                        path = ImagePathCutter.getFullPath(avatars[0]),
                        hasBorder = true,
                        whiteBorder = true,
                        borderWidth = 1
                    )
                    GlideUtil.intoCircleView(
                        img2,
                        path = ImagePathCutter.getFullPath(avatars[1]),
                        hasBorder = true,
                        whiteBorder = true,
                        borderWidth = 1
                    )
                    GlideUtil.intoCircleView(
                        img3,
                        path = ImagePathCutter.getFullPath(avatars[2]),
                        hasBorder = true,
                        whiteBorder = true,
                        borderWidth = 1
                    )
                    visitorNumber = 3
                }
                4 -> {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.VISIBLE
                    img3.visibility = View.VISIBLE
                    img4.visibility = View.VISIBLE
                    visitor.visibility = View.VISIBLE
                    GlideUtil.intoCircleView(
                        img1,
                        path = ImagePathCutter.getFullPath(avatars[0]),
                        hasBorder = true,
                        whiteBorder = true,
                        borderWidth = 1
                    )
                    GlideUtil.intoCircleView(
                        img2,
                        path = ImagePathCutter.getFullPath(avatars[1]),
                        hasBorder = true,
                        whiteBorder = true,
                        borderWidth = 1
                    )
                    GlideUtil.intoCircleView(
                        img3,
                        path = ImagePathCutter.getFullPath(avatars[2]),
                        hasBorder = true,
                        whiteBorder = true,
                        borderWidth = 1
                    )
                    GlideUtil.intoCircleView(
                        img4,
                        path = ImagePathCutter.getFullPath(avatars[3]),
                        hasBorder = true,
                        whiteBorder = true,
                        borderWidth = 1
                    )
                    // Only with a full row does the label use doingNumber. With four avatars and
                    // doingNumber 10 it shows 10. A doingNumber of 0 shows 0 even though four
                    // faces are visible.
                    visitorNumber = doingNumber
                }
            }
            // The count is followed by fixed suffix text, and the label is written in every case,
            // including when it is hidden.
            visitor.text = "${visitorNumber}人正在做"
            // Two segments are built, each followed by its own setForegroundColor call:
            // questionNumber with #F76F6F, then "/questionTotal" with #666666. For example, 3 of
            // 10 gives "3/10".
            progress.text =
                SpannableStringUtils.Builder().append(questionNumber.toString()).setForegroundColor(
                    Color.parseColor("#F76F6F")
                ).append("/$questionTotal").setForegroundColor(Color.parseColor("#666666")).create()
            // The drawable is resolved through the arrow view's own context, using the resource
            // chosen from the expanded state.
            selectionView.setImageDrawable(
                ContextCompat.getDrawable(
                    selectionView.context,
                    img
                )
            )
        }
    }
}
