/*
 * Binds ScheduleBody rows of item_schedule_layout as a timeline. Connector lines and the center
 * dot are first set from the row position, then overridden by the item's isLastIndex, firstItem
 * and isEnd flags. Colors then follow completed and nextComplete, and they are only applied to
 * views still visible, so visibility is settled first. The status code picks the state label,
 * entry text and background, teachingMethod picks the type label, and clicks on R.id.resource go
 * to the child-click listener.
 */
package com.dravirex.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.graphics.toColorInt
import com.galvebex.baselibrary.adapter.BaseQuickAdapter
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.response.ScheduleBody
import com.dravirex.widget.DotView
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class ScheduleAdapter : BaseAdapter<ScheduleBody>(R.layout.item_schedule_layout) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ScheduleBody) {
        val position = helper.adapterPosition
        helper.setText(R.id.top_title, item.courseName.toString())

        // Position 0 shows no top line, and shows a bottom line only when more rows follow. The
        // last row shows the top line only, and middle rows show both. The center dot is shown on
        // every row.
        if (position == 0){
            helper.setGone(R.id.top_line, false)
            helper.setGone(R.id.lineCenter, true)
            if (itemCount > 1){
                helper.setGone(R.id.bottom_line, true)
            }else{
                helper.setGone(R.id.bottom_line, false)
            }

        }else if (position == itemCount-1){
            helper.setGone(R.id.top_line, true)
            helper.setGone(R.id.bottom_line, false)
            helper.setGone(R.id.lineCenter, true)
        }else{
            helper.setGone(R.id.lineCenter, true)
            helper.setGone(R.id.top_line, true)
            helper.setGone(R.id.bottom_line, true)
        }
        // For an isLastIndex row this overrides the position rule: a firstItem row hides its
        // bottom line only when isEnd, and any other row shows all three.
        if (item.isLastIndex){
            if (item.firstItem){
                if (item.isEnd){
                    helper.setGone(R.id.bottom_line, false)
                }else{
                    helper.setGone(R.id.bottom_line, true)
                }
            }else{
                helper.setGone(R.id.lineCenter, true)
                helper.setGone(R.id.top_line, true)
                helper.setGone(R.id.bottom_line, true)
            }
        }


        // There is no catch here, so a time not in yyyy-MM-dd HH:mm:ss throws out of convert.
        val startTime = LocalDateTime.parse(item.classStartTime.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val endTime = LocalDateTime.parse(item.classEndTime.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

        // Only firstItem rows carry the date: the day padded to two digits (5 gives "05") and
        // year/month with the month padded. Other rows clear both, so a recycled holder drops old
        // text.
        if (item.firstItem) {
            val day = String.format("%02d", startTime.dayOfMonth)
            helper.setText(R.id.day, day)
            val name = "${startTime.year}/${String.format("%02d", startTime.monthValue)}"
            helper.setText(R.id.date, name)
        } else {
            helper.setText(R.id.day, "")
            helper.setText(R.id.date, "")
        }
        val timeF = DateTimeFormatter.ofPattern("HH:mm")
        helper.setText(R.id.time, "${timeF.format(startTime)}-${timeF.format(endTime)}")


        // The eight radii give each of the four corners an 8 dp x and y radius. The status branch
        // sets its fill, and any status but 1, 2 or 3 leaves it unfilled. It is assigned last as
        // the state background, so it replaces the resource set by setBackgroundRes.
        var drawableT = GradientDrawable()
        drawableT.cornerRadii = floatArrayOf(
            dip(8).toFloat(), dip(8).toFloat(), dip(8).toFloat(), dip(8).toFloat(), dip(
                8
            ).toFloat(), dip(8).toFloat(), dip(8).toFloat(), dip(8).toFloat()
        )
        // Green #4AD184 marks a completed row, and grey #CCCCCC marks the others.
        if (helper.isVisible(R.id.lineCenter)){
            val view = helper.getView<DotView>(R.id.lineCenter)
            if (view != null) {
                if (item.completed){
                    view.setColor("#4AD184".toColorInt())
                }else{
                    view.setColor("#CCCCCC".toColorInt())
                }
            }
        }
        Debuger.print("position===$position")
        // The top line is green when the row is completed and is either nextComplete or firstItem.
        // The bottom line needs both completed and nextComplete. Every other case is grey.
        if (helper.isVisible(R.id.top_line)){
            if (item.completed){
                if (item.nextComplete){
                    helper.setBackgroundColor(R.id.top_line, "#4AD184".toColorInt())
                }else{
                    if (item.firstItem){
                        helper.setBackgroundColor(R.id.top_line, "#4AD184".toColorInt())
                    }else{
                        helper.setBackgroundColor(R.id.top_line, "#CCCCCC".toColorInt())
                    }
                }
            }else{
                helper.setBackgroundColor(R.id.top_line, "#CCCCCC".toColorInt())
            }
        }
        if (helper.isVisible(R.id.bottom_line)){
            if (item.completed){
                if (item.nextComplete){
                    helper.setBackgroundColor(R.id.bottom_line, "#4AD184".toColorInt())
                }else{
                    helper.setBackgroundColor(R.id.bottom_line, "#CCCCCC".toColorInt())
                }
            }else{
                helper.setBackgroundColor(R.id.bottom_line, "#CCCCCC".toColorInt())
            }
        }

        // Status 1 is not started (red tones), 2 is in progress (green), and 3 is ended (grey,
        // with replay text and the attendance stamp). Another value sets none of these views, so a
        // recycled row keeps what it showed before.
        if (item.scheduleStatus == 1) {
            helper.getView<TextView>(R.id.live_enter)?.drawableRes(right = R.mipmap.icon_huijiantou)
            drawableT.setColor(Color.parseColor("#FEEAEA"))
            helper.setTextColor(R.id.live_enter, Color.parseColor("#CCCCCC"))
            helper.setText(R.id.live_enter, "点击进入")
            helper.setText(R.id.state, "未开始")
            helper.setTextColor(R.id.state, Color.parseColor("#F76F6F"))
            helper.setBackgroundRes(R.id.state, R.drawable.video_selector1)
            helper.setGone(R.id.stamp, false)
        } else if (item.scheduleStatus == 2) {
            helper.getView<TextView>(R.id.live_enter)?.drawableRes(right = R.mipmap.icon_lvjiantou)
            drawableT.setColor(Color.parseColor("#E6F9F2"))
            helper.setTextColor(R.id.live_enter, Color.parseColor("#4AD184"))
            helper.setText(R.id.live_enter, "立即进入")
            helper.setText(R.id.state, "上课中")
            helper.setTextColor(R.id.state, Color.parseColor("#4AD184"))
            helper.setBackgroundRes(R.id.state, R.drawable.video_selector2)
            helper.setGone(R.id.stamp, false)
        }else if (item.scheduleStatus == 3){
            helper.getView<TextView>(R.id.live_enter)?.drawableRes(right = R.mipmap.icon_youjiantou)
            helper.setTextColor(R.id.live_enter, Color.parseColor("#666666"))
            helper.setText(R.id.live_enter, "查看回放")


            // An attendFlag of 0 selects the unattended stamp, and any other value selects the
            // attended one. The stamp is shown for every teachingMethod but 3 (face-to-face), as
            // on the daily list.
            if (item.attendFlag == 0){
                helper.setImageResource(R.id.stamp, R.mipmap.icon_weichuqin)
            }else{
                helper.setImageResource(R.id.stamp, R.mipmap.icon_yichuqin)
            }

            drawableT.setColor(Color.parseColor("#E6E6E6"))
            helper.setText(R.id.state, "已结束")
            helper.setTextColor(R.id.state, Color.parseColor("#999999"))
            helper.setBackgroundRes(R.id.state, R.drawable.video_selector3)
            if (item.teachingMethod == 3){
                helper.setGone(R.id.stamp, false)
            }else{
                helper.setGone(R.id.stamp, true)
            }
        }
        helper.getView<TextView>(R.id.state)?.background = drawableT
        // live_enter is shown by default and hidden only for teachingMethod 3, whose label is
        // lessonAddress with a location icon. Methods 1 and 2 share one icon, each with its own
        // text.
        helper.setGone(R.id.live_enter, true)
        if (item.teachingMethod == 2){
            helper.getView<TextView>(R.id.live_type)?.drawableRes(R.mipmap.icon_zhibo)
            helper.setText(R.id.live_type, "录播课")
        }else if(item.teachingMethod == 1){
            helper.getView<TextView>(R.id.live_type)?.drawableRes(R.mipmap.icon_zhibo)
            helper.setText(R.id.live_type, "直播课")
        }else if(item.teachingMethod == 3){
            helper.setGone(R.id.live_enter, false)
            helper.getView<TextView>(R.id.live_type)?.drawableRes(R.mipmap.icon_dingwei)
            helper.setText(R.id.live_type, item.lessonAddress)
        }
        // Clicks on R.id.resource, if the layout has it, go to the child-click listener with the
        // position read at click time.
        val listener: BaseQuickAdapter.OnItemChildClickListener? = getOnItemChildClickListener()
        var view: View? = null
        try {
            view = helper.getView<View>(R.id.resource)
        } catch (e: Exception) {
        }
        if (view != null) {
            view.setOnClickListener { listener?.onItemChildClick(this, it, helper.adapterPosition) }
        }
    }
}
