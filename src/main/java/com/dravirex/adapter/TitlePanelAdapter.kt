/*
 * Binds title tabs for two kinds of body, subjects and materials, showing the major name coloured
 * by the item's checked flag.
 */
package com.dravirex.adapter

import android.graphics.Color
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.base.entity.BaseBody
import com.dravirex.communication.response.MajorMaterialBody
import com.dravirex.communication.response.MajorSubjectBody

class TitlePanelAdapter : BaseAdapter<BaseBody>(R.layout.item_title_panel) {
    override fun convert(helper: BaseViewHolder, item: BaseBody) {
        // Items of any other BaseBody type are left as the recycled view had them.
        when(item){
            is MajorSubjectBody->{
                helper.setText(R.id.text,item.majorName)
                // Both branches set a colour, so a recycled row never keeps the previous
                // highlight.
                if(item.isChecked){
                    helper.setTextColor(R.id.text, Color.parseColor("#F66F6F"))
                }else{
                    helper.setTextColor(R.id.text, Color.parseColor("#666666"))
                }
            }
            is MajorMaterialBody->{
                helper.setText(R.id.text,item.majorName.toString())
                if(item.isChecked){
                    helper.setTextColor(R.id.text, Color.parseColor("#F66F6F"))
                }else{
                    helper.setTextColor(R.id.text, Color.parseColor("#666666"))
                }
            }
        }
    }
}
