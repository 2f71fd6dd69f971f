/*
 * Renders one branch row of an expandable chapter list. The adapter model supplies the row layout,
 * a stable id and a BranchHolder, and on each bind passes the FakeBranch data and the expanded
 * flag to that holder. BranchHolder looks up its views once in bindView. Its bind then fills in
 * the title, up to four circular avatars, a visitor-count line and a grey progress number.
 * bindView must run before bind, because bind writes to lateinit views that are only assigned
 * there.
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

class FakeBranchModel(listener: (ExpandableAdapterModel<ChapterPresenter.FakeBranch>) -> Unit) : ExpandableAdapterModel<ChapterPresenter.FakeBranch>(listener) {
    private val listener = listener
    override fun createNewHolder(): ViewAllAdapterEpoxyHolder<ChapterPresenter.FakeBranch> {
        return BranchHolder()
    }

    override fun bind(holder: ViewAllAdapterEpoxyHolder<ChapterPresenter.FakeBranch>) {
        super.bind(holder)
        // The safe cast means a missing context or an itemData that is not a FakeBranch reaches
        // the holder as null. The row then shows an empty title, no avatars and a progress of 0.
        holder.bind(mContextDAO?.itemData as? ChapterPresenter.FakeBranch, isExpanded)
    }

    override fun id(): Long {
        // Both the context object and its id must be non-null, or this throws
        // NullPointerException.
        return mContextDAO!!.id!!
    }

    override fun getDefaultLayout(): Int {
        return R.layout.item_chapter_branch_layout
    }

    inner class BranchHolder : ViewAllAdapterEpoxyHolder<ChapterPresenter.FakeBranch>() {
        private lateinit var title:TextView
        private lateinit var progress:TextView
        private lateinit var visitor:TextView
        private lateinit var img1:ImageView
        private lateinit var img2:ImageView
        private lateinit var img3:ImageView
        private lateinit var img4:ImageView

        override fun bindView(itemView: View) {
            super.bindView(itemView)
            title = itemView.findViewById(R.id.title)
            var arrow: View? = null
            // A failed lookup is swallowed and leaves arrow null. When the arrow does exist, this
            // row type always hides it.
            try {
                arrow = itemView.findViewById(R.id.arrow)
            }catch (e:Exception) {
            }
            arrow?.visibility = View.GONE
            progress = itemView.findViewById(R.id.progress)
            visitor = itemView.findViewById(R.id.visitor)
            img1 = itemView.findViewById(R.id.img1)
            img2 = itemView.findViewById(R.id.img2)
            img3 = itemView.findViewById(R.id.img3)
            img4 = itemView.findViewById(R.id.img4)
        }

        override fun bind(item: ChapterPresenter.FakeBranch?, isSelected: Boolean) {
            title.text = item?.title?:""
            // at most four avatars are shown
            val imgArray = ArrayList<String>()
            item?.extra?.imgList?.forEach {
                if(imgArray.size < 4) {
                    imgArray.add(it)
                }
            }
            // This starts as the server's doingNumber, but branches 0 to 3 replace it with the
            // avatar count, so doingNumber is shown only when four avatars are present. With
            // doingNumber 12, two images show 2 and four images show 12.
            var visitorTvText = item?.extra?.doingNumber?:0
            val progressTvText = item?.extra?.questionTotal?:0
            // imgArray never holds more than four entries, so sizes 0 to 4 cover every case. Each
            // branch sets all four image visibilities because holders are reused, and a previous
            // bind may have left other images visible.
            when(imgArray.size) {
               0-> {
                   img1.visibility = View.GONE
                   img2.visibility = View.GONE
                   img3.visibility = View.GONE
                   img4.visibility = View.GONE
                   visitor.visibility = View.GONE
                   // With no avatars the visitor line is hidden. Its text is still written below,
                   // as 0.
                   visitorTvText = 0
               }
                1-> {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.GONE
                    img3.visibility = View.GONE
                    img4.visibility = View.GONE
                    visitor.visibility = View.VISIBLE
                    // Each avatar is loaded through GlideUtil as a circle with a border of width 1
                    // and a crossfade, using the path that ImagePathCutter.getFullPath returns for
                    // the stored entry.
                    GlideUtil.intoCircleView(img1,ImagePathCutter.getFullPath(imgArray[0]), withBorder = true, crossFade = true, borderWidth = 1)
                    visitorTvText = 1
                }
                2->{
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.VISIBLE
                    img3.visibility = View.GONE
                    img4.visibility = View.GONE
                    visitor.visibility = View.VISIBLE
                    GlideUtil.intoCircleView(img1,ImagePathCutter.getFullPath(imgArray[0]), withBorder = true, crossFade = true, borderWidth = 1)
                    GlideUtil.intoCircleView(img2,ImagePathCutter.getFullPath(imgArray[1]), withBorder = true, crossFade = true, borderWidth = 1)
                    visitorTvText = 2
                }
                3->{
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.VISIBLE
                    img3.visibility = View.VISIBLE
                    img4.visibility = View.GONE
                    visitor.visibility = View.VISIBLE
                    GlideUtil.intoCircleView(img1,ImagePathCutter.getFullPath(imgArray[0]), withBorder = true, crossFade = true, borderWidth = 1)
                    GlideUtil.intoCircleView(img2,ImagePathCutter.getFullPath(imgArray[1]), withBorder = true, crossFade = true, borderWidth = 1)
                    GlideUtil.intoCircleView(img3,ImagePathCutter.getFullPath(imgArray[2]), withBorder = true, crossFade = true, borderWidth = 1)
                    visitorTvText = 3
                }
                4-> {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.VISIBLE
                    img3.visibility = View.VISIBLE
                    img4.visibility = View.VISIBLE
                    visitor.visibility = View.VISIBLE
                    GlideUtil.intoCircleView(img1,ImagePathCutter.getFullPath(imgArray[0]), withBorder = true, crossFade = true, borderWidth = 1)
                    GlideUtil.intoCircleView(img2,ImagePathCutter.getFullPath(imgArray[1]), withBorder = true, crossFade = true, borderWidth = 1)
                    GlideUtil.intoCircleView(img3,ImagePathCutter.getFullPath(imgArray[2]), withBorder = true, crossFade = true, borderWidth = 1)
                    GlideUtil.intoCircleView(img4,ImagePathCutter.getFullPath(imgArray[3]), withBorder = true, crossFade = true, borderWidth = 1)
                }
            }
            // The count is followed by a fixed Chinese phrase meaning that this many people are
            // doing it.
            visitor.text = "${visitorTvText}人正在做"
            val spanBuilder: SpannableStringUtils.Builder = SpannableStringUtils.Builder()
            // Progress shows questionTotal, or 0 when it is missing, coloured #666666 through a
            // single-span SpannableStringUtils builder.
            val spannableString = spanBuilder.append(progressTvText.toString()).setForegroundColor(
                Color.parseColor("#666666")).create()
            progress.text = spannableString
        }

    }
}
