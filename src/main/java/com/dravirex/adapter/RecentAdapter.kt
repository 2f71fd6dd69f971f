/*
 * Binds StudyRecord rows of item_recent: cover, progress, a relative time label, title and an
 * image click. Records without coverUrl get a mipmap placeholder whose name is stored per course
 * through DisposalApp.dbDelegate, so later binds reuse it; others load the cover by URL.
 * setActivity must be called before such rows bind.
 */
package com.dravirex.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.galvebex.baselibrary.adapter.BaseQuickAdapter
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.response.StudyRecord
import com.dravirex.db.model.StaticPicsModel
import com.dravirex.scheduler.DisposalApp
import com.dravirex.utils.SafeLocalData
import com.dravirex.widget.GlideUtil
import com.dravirex.widget.ImagePathCutter
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.Period
import org.threeten.bp.format.DateTimeFormatter

class RecentAdapter : BaseAdapter<StudyRecord>(R.layout.item_recent) {
    /**
     * While this is unset, the !! in convert throws inside its try, so the row gets no placeholder
     * and no course name.
     */
    private var mActivity: Activity? = null
    override fun emptyConvert(helper: BaseViewHolder, emptyView: View) {
        helper.setImageResource(R.id.empty_icon, R.mipmap.pic_wurenwu)
        helper.setText(R.id.empty_text, "同学你好，最近都没有学习过哦~")
    }
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: StudyRecord) {
        if (TextUtils.isEmpty(item.coverUrl)){
            try {
                // Keyed as "Recent" plus courseId, e.g. "Recent42" for course 42.
                val model = DisposalApp.dbDelegate?.queryStaticPic("Recent${item.courseId}")
                if (model!=null && model.isLocal){
                    val resIdDraw =ResourceIdUtil.getMipmap(mActivity!!, model.resourceName)
                    GlideUtil.intoView(helper.getView<ImageView>(R.id.image), resIdDraw, radius = 3f)
                }else{
                    // Picks one of pic_kemu1 to pic_kemu6 at random and stores it; with a null
                    // dbDelegate nothing is stored, so each bind may pick again.
                    val picName = "pic_kemu"+(1..6).shuffled().last()
                    DisposalApp.dbDelegate?.updatePic(StaticPicsModel("Recent${item.courseId}", isLocal = true, resourceName = picName))
                    val resIdDraw =ResourceIdUtil.getMipmap(mActivity!!, picName)
                    GlideUtil.intoView(helper.getView<ImageView>(R.id.image), resIdDraw, radius = 3f)
                }
                // The course name shows only on placeholder rows; the cover branch clears it so a
                // recycled holder drops an old name.
                helper.setText(R.id.course_name, item.courseName.toString())
            }catch (e: Exception){
                e.printStackTrace()
            }
        }else{
            GlideUtil.intoView(helper.getView<ImageView>(R.id.image),ImagePathCutter.getFullPath(item.coverUrl),3f)
            helper.setText(R.id.course_name, "")
        }
        helper.setText(R.id.progress, "已学习${item.studyPercent.toInt()}%")

        try {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            // A createTime not in this pattern throws into the catch, which shows "0天前".
            val dateTime = LocalDateTime.parse(item.createTime.toString(), formatter)
            val today = SafeLocalData.nowTime()
            // Only a date before today's date is computed; the same date or a later one shows
            // "刚刚".
            if (dateTime.toLocalDate().isBefore(today.toLocalDate())){
                val period = Period.between( dateTime.toLocalDate(),today.toLocalDate())
                var total = "刚刚"
                val year = period.years
                val month = period.months
                val day = period.days
                // A unit is rounded up when the next smaller one exceeds 1: 1 year 3 months gives
                // "2年前", 1 year 1 month gives "1年前", and 2 months 5 days gives "3月前".
                if (year>0){
                    if (month>1){
                        total = "${year+1}年前"
                    }else{
                        total = "${year}年前"
                    }
                }else{
                    if (month>0){
                        if (day >1){
                            total = "${month+1}月前"
                        }else{
                            total = "${month}月前"
                        }
                    }else{
                        if (day >1){
                            total = "${day}天前"
                        }else{
                            // Reached only when the date is exactly one day back, so the span runs
                            // from just over 0 up to under 48 hours.
                            val periods = Duration.between(dateTime,today)
                            val hours = periods.toHours()
                            val min = periods.toMinutes()
                            // toMinutes is the whole span, not the remainder: 9 h 30 min gives
                            // hours 9, min 570 and "10小时前"; 1 h 30 min gives "90分钟前"; a minute or
                            // less keeps "刚刚".
                            if (hours>1){
                                if (min >1){
                                    total = "${hours+1}小时前"
                                }else{
                                    total = "${hours}小时前"
                                }
                            }else{
                                if (min>1){
                                    total = "${min}分钟前"
                                }
                            }
                        }
                    }
                }
                helper.setText(R.id.ago, total)
            }else{
                helper.setText(R.id.ago, "刚刚")
            }
        }catch (e: Exception){
            e.printStackTrace()
            helper.setText(R.id.ago, "0天前")
        }
        //设置点击item事件
        val listener: BaseQuickAdapter.OnItemClickListener? = itemClickListener()
        var view: View? = null
        try {
            view = helper.getView<View>(R.id.image)
        } catch (e: Exception) {
        }
        if (view != null) {
            view.setOnClickListener { listener?.onItemClick(this, it, helper.adapterPosition) }
        }

        helper.setText(R.id.title, item.courseScheduleName.toString())
    }

    fun setActivity(requireActivity: Activity) {
        this.mActivity = requireActivity
    }
}
