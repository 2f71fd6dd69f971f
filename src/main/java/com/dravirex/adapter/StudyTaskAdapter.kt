/*
 * Binds recent class sessions, each showing a course name, a status badge, the teaching method
 * with an icon, and a time range parsed from the start and end strings. An empty list shows a
 * placeholder with its own icon, message and height.
 */
package com.dravirex.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.response.RecentStudy
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class StudyTaskAdapter : BaseAdapter<RecentStudy>(R.layout.item_study_task) {

    override fun emptyConvert(helper: BaseViewHolder, emptyView: View) {
        helper.setImageResource(R.id.empty_icon,R.mipmap.pic_wukecheng)
        helper.setText(R.id.empty_text,"同学你好，近期还没有学习任务哦~")
        // The empty row is fixed at 190 dip, converted to pixels by dip.
        helper.itemView.layoutParams.height = dip(190).toInt()
    }

    override fun convert(helper: BaseViewHolder, item: RecentStudy) {

        helper.setText(R.id.title, item.courseName.toString())

        // scheduleStatus 课程状态: 1.未开始;2.上课中;3.已结束
        helper.getView<TextView>(R.id.state)?.let {
            // Each branch styles the badge and yields its label, which run then writes; an unknown
            // status changes only the label and keeps the colour and background from the previous
            // bind.
            when (item.scheduleStatus) {
                1 -> {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                    it.setBackgroundResource(R.drawable.video_selector1)
                    "未开始"
                }
                2 -> {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                    it.setBackgroundResource(R.drawable.video_selector2)
                    "直播中"
                }
                3 -> {
                    it.setTextColor(Color.parseColor("#FFFFFF"))
                    it.setBackgroundResource(R.drawable.video_selector3)
                    "已结束"
                }
                else -> {
                    "未知"
                }
            }.run {
                it.text = this
            }
        }

        // 授课方式,即直播间方式,1.课堂直播;2.网络首播;3.线下授课(需维护教室地址)
        helper.getView<TextView>(R.id.video_type)?.let {
            when (item.teachingMethod) {
                1-> {
                    "直播课"
                }
                2-> {
                    "录播课"
                }
                // Offline classes show the lesson address instead of a fixed label.
                3-> {
                    item.lessonAddress
                }
                else->{
                    "未知"
                }
            }.run {
                it.text = this
            }
            // Offline classes get the location icon; every other value, known or not, gets the
            // live icon.
            it.drawableRes(when(item.teachingMethod){
                1,2->R.mipmap.icon_zhibo
                3->R.mipmap.icon_dingwei
                else->R.mipmap.icon_zhibo
            })

        }

        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        // Both times must match the pattern exactly; otherwise parse throws, and that includes a
        // null that toString turns into "null".
        val date1 = LocalDateTime.from(formatter.parse(item.classStartTime.toString()))
        val date2 = LocalDateTime.from(formatter.parse(item.classEndTime.toString()))
        val month = String.format("%02d",date1.monthValue)
        val day = String.format("%02d",date1.dayOfMonth)
        val hours1 = String.format("%02d",date1.hour)
        val minutes1 = String.format("%02d",date1.minute)
        val hours2 = String.format("%02d",date2.hour)
        val minutes2 = String.format("%02d",date2.minute)
        // Only the start's month and day appear, and the end adds just its time. Each field is
        // zero-padded, so 9:05 to 10:30 gives 09:05~10:30.
        helper.setText(R.id.date,"$month/$day $hours1:$minutes1~$hours2:$minutes2")
    }
}
