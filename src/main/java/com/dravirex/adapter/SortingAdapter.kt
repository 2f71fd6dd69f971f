/*
 * Binds leaderboard rows, each showing a rank, an avatar, a name and a score. The kind of score
 * depends on mType, which callers set before the list binds.
 */
package com.dravirex.adapter

import android.widget.TextView
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.response.QuestionStatistical
import com.dravirex.widget.GlideUtil
import com.dravirex.widget.ImagePathCutter

class SortingAdapter : BaseAdapter<QuestionStatistical>(R.layout.item_leader_board_layout){
    //1.正确率2.刷题量
    var mType:Int = 0
    override fun convert(helper: BaseViewHolder, item: QuestionStatistical) {
        // Ranks are 1-based and come from the adapter position, so row 0 is rank 1.
        val position = helper.adapterPosition + 1
        helper.getView<TextView>(R.id.cup).let {
            // A recycled view may still show the number of a rank past 3.
            it?.text = ""
            // Ranks 1 to 3 get a medal drawable; any other rank clears the drawable and shows the
            // number instead.
            when(position){
                1->it?.drawableRes(R.mipmap.medal1)
                2->it?.drawableRes(R.mipmap.medal2)
                3->it?.drawableRes(R.mipmap.medal3)
                else->{
                    it?.drawableRes(0)
                    it?.text = position.toString()
                }
            }
        }
        // Elvis binds tighter than !=, so the bottom view is hidden only on the last row, e.g. the
        // 10th of 10.
        helper.setVisible(R.id.bottom,helper.adapterPosition+1 != mData?.size?:0)
        GlideUtil.intoCircleView(helper.getView(R.id.head), ImagePathCutter.getFullPath(item.headImg), false, R.mipmap.pic_morentouxiang, false, true)
        helper.setText(R.id.name, item.customerName.toString())
        helper.setText(R.id.scope,when(mType){
            // Accuracy is scaled from a fraction, so 0.8567 shows as 85.67%; with the default
            // mType 0, the else branch shows durationTotal.
            1-> String.format("%.2f",item.accuracy*100)+"%"
            2-> item.exerciseCount.toString()
            else-> item.durationTotal.toString()
        })
    }
}
