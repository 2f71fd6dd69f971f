/*
 * Binds each SimpleIconItem into item_simple_icon: its text goes into s_text, and its icon goes
 * into s_icon through GlideUtil, with icon_kebiao passed as errorId. The icon is only set when the
 * layout has s_icon.
 */
package com.dravirex.adapter

import android.widget.ImageView
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.entity.SimpleIconItem
import com.dravirex.widget.GlideUtil

class SimpleIconAdapter : BaseAdapter<SimpleIconItem>(R.layout.item_simple_icon) {
    override fun convert(helper: BaseViewHolder, item: SimpleIconItem) {
        helper.setText(R.id.s_text, item.text.toString())
        (helper.getView<ImageView>(R.id.s_icon))?.run {
            GlideUtil.intoView(this, item.icon,  errorId = R.mipmap.icon_kebiao)
        }
    }
}
