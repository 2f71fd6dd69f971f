/*
 * Binds three fixed study-summary cards chosen by item.index 0, 1 or 2, each with its own title,
 * icon, day count and background image.
 */
package com.dravirex.adapter

import android.widget.TextView
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.R
import com.dravirex.adapter.extra.SimpleModel
import com.dravirex.base.BaseAdapter
import com.dravirex.widget.GlideUtil

class StudyRecordAdapter: BaseAdapter<SimpleModel>(R.layout.item_horizontal_study_record) {
    override fun convert(helper: BaseViewHolder, item: SimpleModel) {
        // Reset to 12sp on every bind, because index 2 shrinks the title to 10sp and rows are
        // recycled.
        helper.getView<TextView>(R.id.title)?.textSize = 12f
        // The when both fills the texts and yields the background resource to load.
        val image = when(item.index){
            0->{
                helper.setText(R.id.title,"坚持学习")
                helper.setImageResource(R.id.icon,R.mipmap.icon_jianchitianshu)
                helper.setText(R.id.count,"${item.count}天")
                R.mipmap.bg_colour1
            }
            1->{
                helper.setText(R.id.title,"出勤天数")
                helper.setImageResource(R.id.icon,R.mipmap.icon_shuatishu)
                helper.setText(R.id.count,"${item.count}天")
                R.mipmap.bg_colour2
            }
            2->{
                helper.getView<TextView>(R.id.title)?.textSize = 10f
                helper.setText(R.id.title,"本周学习")
                helper.setImageResource(R.id.icon,R.mipmap.icon_chuqintianshu)
                helper.setText(R.id.count,"${item.count}天")
                R.mipmap.bg_colour3
            }
            else->0
        }
        // An index outside 0 to 2 yields 0, so no background is loaded and no text is set.
        if (image!=0){
            GlideUtil.intoView(helper.getView(R.id.image), image)
        }
    }
}
