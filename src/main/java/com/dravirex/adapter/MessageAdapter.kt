/*
 * Binds MessageBody items to swipeable message rows and styles the empty view. Each bind sets
 * read-state colours, a type-specific icon, picture and action label, a divider and a reformatted
 * send time. It also wires two clicks: the delete button runs the registered listener off the main
 * thread, and the content card forwards to the adapter's item child click listener.
 */
package com.dravirex.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.daimajia.swipe.SwipeLayout
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.response.MessageBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.threeten.bp.format.DateTimeFormatter

class MessageAdapter : BaseAdapter<MessageBody>(R.layout.item_message) {
    override fun emptyConvert(helper: BaseViewHolder, emptyView: View) {
        helper.setImageResource(R.id.empty_icon, R.mipmap.pic_wuxiaoxi)
        helper.setText(R.id.empty_text,"暂未有消息")
        // When the empty layout has an empty_root, its constraints are cloned, the icon's vertical
        // bias is set to 0.25 and the result is reapplied. This places the icon a quarter of the
        // way down the free space.
        val parent = helper.getView(R.id.empty_root) as ConstraintLayout?
        if (parent != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(parent)
            constraintSet.setVerticalBias(R.id.empty_icon,0.25f)
            constraintSet.applyTo(parent)
        }

    }
    /**
     * The listener receives the row position and a callback. Calling the callback closes the swipe
     * layout on the UI thread, so the listener decides when the row slides shut.
     */
    private var deleteListener: ((Int,()->Unit)->Unit)? = null
    fun setOnDeleteListener(listener:(Int,()->Unit)->Unit){
        deleteListener = listener
    }
    override fun convert(helper: BaseViewHolder, item: MessageBody) {
        // This is the position at bind time, not at the later click.
        val selfPosition = helper.adapterPosition
        (helper.getView(R.id.delete) as View?)?.setOnClickListener {
            val swipeLayout = (helper.getView(R.id.swipe) as SwipeLayout?)
            doAsync {
                deleteListener?.invoke(selfPosition){
                    uiThread {
                        swipeLayout?.close()
                    }
                }?:uiThread {
                    swipeLayout?.close()
                }
            }
        }
        // Status 0 gets a dark title and red action text; any other status greys both.
        helper.setGone(R.id.dot, item.customerMsgStatus == 0)
        if (item.customerMsgStatus==0){
            helper.setTextColor(R.id.title, Color.parseColor("#333333"))
            helper.setTextColor(R.id.see_more,Color.parseColor("#F76F6F"))
        }else{
            helper.setTextColor(R.id.title, Color.parseColor("#999999"))
            helper.setTextColor(R.id.see_more,Color.parseColor("#999999"))
        }
        (helper.getView(R.id.see_more) as TextView?)?.apply {
            // Only status 1 gets icon_youjiantou; every other status, 0 included, gets
            // icon_hongjiantou.
            if (item.customerMsgStatus==1){
                drawableRes(0,0,R.mipmap.icon_youjiantou,0)
            }else{
                drawableRes(0,0,R.mipmap.icon_hongjiantou,0)
            }
        }
        // Every row but the last passes true, so the divider is treated differently only on the
        // final row.
        if (helper.adapterPosition < itemCount-1) {
            helper.setGone(R.id.line, true)
        } else {
            helper.setGone(R.id.line, false)
        }
        // Types outside 1 to 4 set none of these views, so the views keep what an earlier item
        // bound.
        when(item.messageTypeId){
            1->{
                helper.setImageResource(R.id.image,R.mipmap.icon_pingtaitongzhi)
                helper.setImageResource(R.id.shortcut,R.mipmap.pic_pingtaitongzhi)
                (helper.getView(R.id.see_more) as TextView?)?.text="查看详情"
                helper.setText(R.id.title,item.messageTitle)
            }
            2->{
                helper.setImageResource(R.id.image,R.mipmap.icon_kechengtongzhi)
                helper.setImageResource(R.id.shortcut,R.mipmap.pic_shangketixing)
                (helper.getView(R.id.see_more) as TextView?)?.text="进入教室"
                helper.setText(R.id.title,item.messageTitle)
            }
            4->{
                helper.setImageResource(R.id.image,R.mipmap.icon_pingtaitongzhi)
                helper.setImageResource(R.id.shortcut,R.mipmap.pic_xiaoxixiangqing02)
                (helper.getView(R.id.see_more) as TextView?)?.text="查看详情"
                helper.setText(R.id.title,item.messageTitle)
            }
            3->{
                helper.setImageResource(R.id.image,R.mipmap.icon_xuexitongzhi)
                helper.setImageResource(R.id.shortcut,R.mipmap.pic_xiaoxixiangqing01)
                (helper.getView(R.id.see_more) as TextView?)?.text="立即学习"
                helper.setText(R.id.title,item.messageTitle)
            }
        }


        this.apply {
            val clickListener = onItemChildClickListener
            var childView: View? = null
            // Any exception from getView is swallowed, leaving childView null and no card click
            // set.
            try {
                childView = helper.getView(R.id.content_card)
            } catch (e: Exception) {
            }

            if (childView != null) {
                // forward clicks on the card to the item child click listener
                childView.setOnClickListener { clickListener?.onItemChildClick(this, it, helper.adapterPosition) }
            }
        }
        // Converts the send time from dashes with seconds to slashes without seconds, e.g.
        // 14:30:05 becomes 14:30. Text that does not match the first pattern, including a null
        // rendered as "null", makes parse throw, and nothing here catches it.
        val parse = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val format = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")
        val dateLocal = format.format(parse.parse(item.messageSendTime.toString()))

        helper.setText(R.id.date, dateLocal)
    }
}
