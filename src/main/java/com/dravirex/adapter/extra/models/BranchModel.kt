/*
 * Binds one chapter branch row in an expandable list. The model supplies the row layout, creates a
 * BranchHolder and passes it the BranchInfo held in mContextDAO along with the expanded state. The
 * holder looks up its views once in bindView. It then fills them in bind with a title, up to four
 * circular avatars, a count label and a two-colour progress/total text.
 */
package com.dravirex.adapter.extra.models

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galvebex.baselibrary.utils.SpannableStringUtils
import com.dravirex.R
import com.dravirex.base.expandable.adapter.ExpandableAdapterModel
import com.dravirex.mvp.presenter.ChapterPresenter
import com.dravirex.widget.GlideUtil
import com.dravirex.widget.ImagePathCutter

class BranchModel(private val listener: (model: ExpandableAdapterModel<ChapterPresenter.BranchInfo>) -> Unit) : ExpandableAdapterModel<ChapterPresenter.BranchInfo>(listener) {

    override fun getDefaultLayout(): Int {
        return R.layout.item_chapter_branch_layout
    }

    override fun createNewHolder(): ViewAllAdapterEpoxyHolder<ChapterPresenter.BranchInfo> {
        return BranchHolder()
    }

    override fun bind(holder: ViewAllAdapterEpoxyHolder<ChapterPresenter.BranchInfo>) {
        super.bind(holder)
        // A safe cast hands the holder null when itemData is missing or not a BranchInfo; the
        // holder then falls back to an empty title and zero counts.
        holder.bind(mContextDAO?.itemData as? ChapterPresenter.BranchInfo, isExpanded())
    }

    override fun id(): Long {
        // Needs both mContextDAO and its id to be non-null; otherwise the double assertion throws
        // NullPointerException.
        return mContextDAO!!.id!!
    }

    /**
     * The lateinit view fields are only set in bindView, so bindView must run before bind or the
     * first access throws.
     */
    inner class BranchHolder : ViewAllAdapterEpoxyHolder<ChapterPresenter.BranchInfo>() {

        private lateinit var title: TextView
        private lateinit var progress: TextView
        private lateinit var visitor: TextView
        private lateinit var img1: ImageView
        private lateinit var img2: ImageView
        private lateinit var img3: ImageView
        private lateinit var img4: ImageView

        override fun bindView(itemView: View) {
            super.bindView(itemView)
            title = itemView.findViewById(R.id.title)
            try {
                // The safe call skips a layout with no arrow view, and the empty catch drops any
                // exception, so binding goes on either way.
                itemView.findViewById<View>(R.id.arrow)?.visibility = View.GONE
            } catch (e: Exception) {
            }
            progress = itemView.findViewById(R.id.progress)
            visitor = itemView.findViewById(R.id.visitor)
            img1 = itemView.findViewById(R.id.img1)
            img2 = itemView.findViewById(R.id.img2)
            img3 = itemView.findViewById(R.id.img3)
            img4 = itemView.findViewById(R.id.img4)
        }

        override fun bind(item: ChapterPresenter.BranchInfo?, isSelected: Boolean) {
            title.text = "${item?.title ?: ""}"

            // Keeps only the first four URLs in list order; for example, six images give four URLs
            // and the last two are dropped.
            val headUrls = arrayListOf<String>()
            item?.extra?.imgList?.forEach {
                if (headUrls.size < 4) {
                    headUrls.add(it)
                }
            }

            // A missing extra, or a missing field within it, counts as 0.
            val doingNum = item?.extra?.doingNumber ?: 0
            val progress = item?.extra?.questionNumber ?: 0
            val total = item?.extra?.questionTotal ?: 0

            // With fewer than four avatars the shown count is the number of avatars
            var doingCount = 0

            // The list is capped at four, so the branches 0 to 4 cover every possible size.
            when (headUrls.size) {
                4 -> {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.VISIBLE
                    img3.visibility = View.VISIBLE
                    img4.visibility = View.VISIBLE
                    visitor.visibility = View.VISIBLE

                    GlideUtil.intoCircleView(img1, ImagePathCutter.getFullPath(headUrls[0]), placeHolder = true, errorHolder = true, defaultResId = 1)
                    GlideUtil.intoCircleView(img2, ImagePathCutter.getFullPath(headUrls[1]), placeHolder = true, errorHolder = true, defaultResId = 1)
                    GlideUtil.intoCircleView(img3, ImagePathCutter.getFullPath(headUrls[2]), placeHolder = true, errorHolder = true, defaultResId = 1)
                    GlideUtil.intoCircleView(img4, ImagePathCutter.getFullPath(headUrls[3]), placeHolder = true, errorHolder = true, defaultResId = 1)
                    // Only here is the server's doingNumber shown; for example, four avatars and
                    // doingNumber 25 give a label built from 25, while three avatars give 3
                    // whatever doingNumber says.
                    doingCount = doingNum
                }
                3 -> {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.VISIBLE
                    img3.visibility = View.VISIBLE
                    img4.visibility = View.GONE
                    visitor.visibility = View.VISIBLE

                    GlideUtil.intoCircleView(img1, ImagePathCutter.getFullPath(headUrls[0]), placeHolder = true, errorHolder = true, defaultResId = 1)
                    GlideUtil.intoCircleView(img2, ImagePathCutter.getFullPath(headUrls[1]), placeHolder = true, errorHolder = true, defaultResId = 1)
                    GlideUtil.intoCircleView(img3, ImagePathCutter.getFullPath(headUrls[2]), placeHolder = true, errorHolder = true, defaultResId = 1)
                    doingCount = 3
                }
                2 -> {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.VISIBLE
                    img3.visibility = View.GONE
                    img4.visibility = View.GONE
                    visitor.visibility = View.VISIBLE

                    GlideUtil.intoCircleView(img1, ImagePathCutter.getFullPath(headUrls[0]), placeHolder = true, errorHolder = true, defaultResId = 1)
                    GlideUtil.intoCircleView(img2, ImagePathCutter.getFullPath(headUrls[1]), placeHolder = true, errorHolder = true, defaultResId = 1)
                    doingCount = 2
                }
                1 -> {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.GONE
                    img3.visibility = View.GONE
                    img4.visibility = View.GONE
                    visitor.visibility = View.VISIBLE

                    GlideUtil.intoCircleView(img1, ImagePathCutter.getFullPath(headUrls[0]), placeHolder = true, errorHolder = true, defaultResId = 1)
                    doingCount = 1
                }
                // With no avatars the label is hidden and doingCount stays 0, though its text is
                // still set below.
                0 -> {
                    img1.visibility = View.GONE
                    img2.visibility = View.GONE
                    img3.visibility = View.GONE
                    img4.visibility = View.GONE
                    visitor.visibility = View.GONE
                }
            }

            // The text is set even when the label is hidden, so a reused holder never keeps an
            // older count.
            visitor.text = "${doingCount}人正在做"

            // The progress count and the "/total" part get separate colours; for example, progress
            // 3 and total 10 render as "3/10".
            val spanBuilder = SpannableStringUtils.Builder()
                    .append("${progress}").setForegroundColor(Color.parseColor("#F76F6F"))
                    .append("/${total}").setForegroundColor(Color.parseColor("#666666"))
            // The local val progress shadows the TextView field, so the field must be reached
            // through this.
            this.progress.text = spanBuilder.create()
        }
    }
}
