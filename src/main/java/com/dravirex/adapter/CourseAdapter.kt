/*
 * Binds one day's class schedule entries into item_daily rows and styles the empty view when there
 * are none. Each row's status text and colour, attendance stamp, start and end times, lecturer
 * line and entry text are derived from fields of CourseScheduleDaily.DailyItem. The entry text for
 * teaching methods 1 and 2 and the resource view on every row are registered through setItemClick.
 */
package com.dravirex.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.utils.SpannableStringUtils
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.base.setItemClick
import com.dravirex.communication.response.CourseScheduleDaily

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class CourseAdapter: BaseAdapter<CourseScheduleDaily.DailyItem>(R.layout.item_daily) {

    override fun emptyConvert(helper: BaseViewHolder, emptyView: View) {
        helper.setImageResource(R.id.empty_icon, R.mipmap.pic_wukecheng)
        helper.setText(R.id.empty_text, "同学你好，今天没有课程安排哦~")

        // Clone copies the current constraints of empty_root, so only the vertical bias of
        // empty_icon changes, moving it to 15% of its vertical range, nearer the top; applyTo then
        // writes the constraints back.
        helper.getView<ConstraintLayout>(R.id.empty_root)?.let {
            val set = ConstraintSet()
            set.clone(it)
            set.setVerticalBias(R.id.empty_icon, 0.15f)
            set.applyTo(it)
        }
    }

    override fun convert(helper: BaseViewHolder, item: CourseScheduleDaily.DailyItem) {

        // Only status 3 sets the stamp image, chosen by attendFlag, and lets teachingMethod decide
        // the stamp's gone state; statuses 1 and 2 set the gone state without choosing an image.
        when(item.scheduleStatus){
            1 -> {
                helper.setText(R.id.state, "未开始")
                helper.setTextColor(R.id.state, Color.parseColor("#F76F6F"))
                helper.setGone(R.id.stamp, false)
            }
            2 -> {
                helper.setText(R.id.state, "上课中")
                helper.setTextColor(R.id.state, Color.parseColor("#4AD184"))
                helper.setGone(R.id.stamp, false)
            }
            3 -> {
                helper.setText(R.id.state, "已结束")
                helper.setTextColor(R.id.state, Color.parseColor("#999999"))
                if (item.teachingMethod == 3) {
                    helper.setGone(R.id.stamp, false)
                }else {
                    helper.setGone(R.id.stamp, true)
                }

                helper.setImageResource(R.id.stamp, if(item.attendFlag == 0) R.mipmap.icon_weichuqin else R.mipmap.icon_yichuqin)
            }
        }

        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        var start: LocalDateTime? = null
        var end: LocalDateTime? = null

        // Calling toString on a null field yields "null", which fails to parse and lands in the
        // catch like any malformed value. A value whose time part is 08:30:00 is shown as 08:30
        // below.
        try {
            start = LocalDateTime.parse(item.classStartTime.toString(), formatter)
            end = LocalDateTime.parse(item.classEndTime.toString(), formatter)
        }catch (e: Exception) {
            //do nothing
        }

        // Both values must parse. If either one fails, both fields show the fallback text.
        if (start != null && end != null) {
            val formatter = DateTimeFormatter.ofPattern("HH:mm")
            helper.setText(R.id.start_time, formatter.format(start))
            helper.setText(R.id.end_time, formatter.format(end))
        }else {
            helper.setText(R.id.start_time, "坑我?")
            helper.setText(R.id.end_time, "坑我?")
        }

        helper.setText(R.id.title, item.courseName.toString())
        helper.getView<TextView>(R.id.teacher)?.setText(SpannableStringUtils.Builder().append("主讲老师：")
            .append(item.lecturerName.toString())
            .create(), TextView.BufferType.SPANNABLE)

        // Methods 1 and 2 share an icon and a clickable entry that differ only in the prefix text.
        // Method 3 shows a different icon and lessonAddress, with no click registered here.
        item.teachingMethod.let {
            when(it){
                1 -> helper.getView<TextView>(R.id.live_enter)?.drawableRes(R.mipmap.icon_zhibo)
                2 -> helper.getView<TextView>(R.id.live_enter)?.drawableRes(R.mipmap.icon_zhibo)
                3-> helper.getView<TextView>(R.id.live_enter)?.drawableRes(R.mipmap.icon_dingwei)
            }
            when(it){
                1 -> {
                    helper.setText(R.id.live_enter, SpannableStringUtils.Builder().append("直播课：").append("点击进入")
                        .setForegroundColor(Color.parseColor("#F66F6F")).create())
                    setItemClick(helper, R.id.live_enter)
                }
                2 -> {
                    helper.setText(R.id.live_enter, SpannableStringUtils.Builder().append("录播课：").append("点击进入")
                        .setForegroundColor(Color.parseColor("#F66F6F")).create())
                    setItemClick(helper, R.id.live_enter)
                }
                3 -> helper.setText(R.id.live_enter, item.lessonAddress )
            }
        }

        setItemClick(helper, R.id.resource)
    }
}
