package com.dravirex.adapter

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import android.widget.ProgressBar
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.response.CCQuestionChapterInfo
import com.dravirex.db.model.StaticPicsModel
import com.dravirex.scheduler.DisposalApp
import com.dravirex.widget.GlideUtil
import com.dravirex.widget.ImagePathCutter

/**
 * The subjects (chapters and public courses) of the chosen question bank, with how far the user
 * has got and who else is practising. bindActivity must come before a row without a cover is
 * bound: its built-in picture is looked up through the activity.
 */
class BrushListAdapter : BaseAdapter<CCQuestionChapterInfo>(R.layout.item_brush_list) {
    private var mActivity: Activity? = null

    fun bindActivity(activity: Activity) {
        mActivity = activity
    }

    override fun convert(helper: BaseViewHolder, item: CCQuestionChapterInfo) {
        if (TextUtils.isEmpty(item.coverUrl)) {
            try {
                // No cover: one of pic_kemu1..6, picked once per subject and kept under "Brush<id>".
                val key = "Brush${item.id}"
                // Only a record marked local is reused. Otherwise a new picture is picked and
                // stored, so the subject keeps the same one on later binds.
                val name = DisposalApp.dbDelegate?.queryStaticPic(key)?.takeIf { it.isLocal }?.resourceName
                    ?: "pic_kemu${(1..6).shuffled().last()}".also { DisposalApp.dbDelegate?.updatePic(StaticPicsModel(key, true, it)) }
                // With no activity bound, mActivity!! throws and the catch skips both the picture
                // and the name.
                GlideUtil.intoView(helper.getView<ImageView>(R.id.image), ResourceIdUtil.getMipmap(mActivity!!, name), radius = 3f)
                // The name is written over the built-in picture only.
                helper.setText(R.id.course_name, item.name.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            GlideUtil.intoView(helper.getView<ImageView>(R.id.image), ImagePathCutter.getFullPath(item.coverUrl), 3f)
            // Cleared because a recycled row may still carry a name written over a built-in
            // picture.
            helper.setText(R.id.course_name, "")
        }
        helper.setText(R.id.name, item.name.toString())
        helper.setText(R.id.count, "已做${item.questionNumber}/${item.questionTotal}题")
        helper.getView<ProgressBar>(R.id.progress)?.apply {
            // max is set before progress because ProgressBar clamps progress to the current max.
            max = item.questionTotal
            progress = item.questionNumber
        }
        // Up to three avatars of the users practising it; unused slots are hidden.
        val heads = item.imgList.orEmpty()
        listOf(R.id.img1, R.id.img2, R.id.img3).forEachIndexed { i, id ->
            helper.setGone(id, i < heads.size)
            if (i < heads.size) GlideUtil.intoCircleView(helper.getView(id), ImagePathCutter.getFullPath(heads[i]), placeHolder = true, errorHolder = true, defaultResId = 1)
        }
        helper.setText(R.id.visitor, "${item.doingNumber}人正在做")
    }
}
