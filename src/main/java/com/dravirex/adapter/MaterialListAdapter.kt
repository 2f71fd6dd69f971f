/*
 * Binds each MaterialBody to a row with its name and an icon chosen from the file extension of its
 * URL.
 */
package com.dravirex.adapter

import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.alias.pathExtension
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.response.MaterialBody
import com.dravirex.mvp.presenter.PreviewPresenter

class MaterialListAdapter : BaseAdapter<MaterialBody>(R.layout.item_material_list) {
    override fun convert(helper: BaseViewHolder, item: MaterialBody) {
        val type = item.url?.pathExtension
        val imageRes = PreviewPresenter.extensionToImage(type)
        // An extension with no mapping, returned as null or 0, falls back to the generic
        // icon_qita.
        if (imageRes == null||imageRes==0){
            helper.setImageResource(R.id.icon,R.mipmap.icon_qita)
        }else{
            helper.setImageResource(R.id.icon,imageRes)
        }
        helper.setText(R.id.name,item.name.toString())
    }
}
