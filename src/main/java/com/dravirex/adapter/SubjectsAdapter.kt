package com.dravirex.adapter

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import android.widget.ProgressBar
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.response.CourseSubjectsBody
import com.dravirex.db.model.StaticPicsModel
import com.dravirex.scheduler.DisposalApp
import com.dravirex.widget.GlideUtil
import com.dravirex.widget.ImagePathCutter

/**
 * The courses of the chosen major: cover, progress and the classmates taking it. setActivity must
 * come before a row without a cover is bound: its built-in picture is looked up through the
 * activity.
 */
class SubjectsAdapter : BaseAdapter<CourseSubjectsBody>(R.layout.item_subjects) {
    private var mActivity: Activity? = null

    fun setActivity(activity: Activity) {
        mActivity = activity
    }

    override fun convert(helper: BaseViewHolder, item: CourseSubjectsBody) {
        if (TextUtils.isEmpty(item.coverUrl)) {
            try {
                // No cover: one of pic_kemu1..6, picked once per course and kept under
                // "Subjects<courseId>".
                val key = "Subjects${item.courseId}"
                // Only a record marked local is reused. Otherwise a new picture is picked and
                // stored, so the course keeps it on later binds.
                val name = DisposalApp.dbDelegate?.queryStaticPic(key)?.takeIf { it.isLocal }?.resourceName
                    ?: "pic_kemu${(1..6).shuffled().last()}".also { DisposalApp.dbDelegate?.updatePic(StaticPicsModel(key, true, it)) }
                // With no activity set, mActivity!! throws and the catch skips both the picture
                // and the name.
                GlideUtil.intoView(helper.getView<ImageView>(R.id.image), ResourceIdUtil.getMipmap(mActivity!!, name), radius = 3f)
                // The name is written over the built-in picture only.
                helper.setText(R.id.course_name, item.courseName.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            GlideUtil.intoView(helper.getView<ImageView>(R.id.image), ImagePathCutter.getFullPath(item.coverUrl), 3f)
            // Cleared because a recycled row may still carry a name written over a built-in
            // picture.
            helper.setText(R.id.course_name, "")
        }
        helper.setText(R.id.name, item.courseName.toString())
        // completePercent is 0..100.
        helper.setText(R.id.percent, if (item.hasCourse == 0) "未开课" else "已完成${item.completePercent.toInt()}%")
        // toInt drops the fraction, e.g. 99.9 shows as 99.
        helper.getView<ProgressBar>(R.id.progress)?.progress = item.completePercent.toInt()
        // Up to three classmates' avatars; unused slots are hidden.
        val heads = item.customerImgList.orEmpty()
        listOf(R.id.img1, R.id.img2, R.id.img3).forEachIndexed { i, id ->
            helper.setGone(id, i < heads.size)
            if (i < heads.size) GlideUtil.intoCircleView(helper.getView(id), ImagePathCutter.getFullPath(heads[i]), placeHolder = true, errorHolder = true, defaultResId = 1)
        }
        bindCount(helper, item)
    }

    /**
     * The screen bumps customerCount on its return from a course and asks for this row with id 0:
     * only the count is redrawn.
     */
    override fun onPartialUpdate(helper: BaseViewHolder, item: CourseSubjectsBody?, ids: MutableList<Int>) {
        // A null item leaves the row as it is.
        item?.let { bindCount(helper, it) }
    }

    private fun bindCount(helper: BaseViewHolder, item: CourseSubjectsBody) {
        helper.setText(R.id.count, "${item.customerCount}人在学")
    }
}
