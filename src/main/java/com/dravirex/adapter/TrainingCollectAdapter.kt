/*
 * Binds question-chapter rows showing a cover picture, the chapter name and its question count,
 * with an empty state chosen by type. The cover is picked once at random and stored in the
 * database, so it stays the same on later binds.
 */
package com.dravirex.adapter

import android.app.Activity
import android.view.View
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.response.CCQuestionChapterInfo
import com.dravirex.db.model.StaticPicsModel
import com.dravirex.scheduler.DisposalApp
import com.dravirex.widget.GlideUtil

class TrainingCollectAdapter(private val context: Activity?,private val type: Int) : BaseAdapter<CCQuestionChapterInfo>(R.layout.item_collection_layout) {

    override fun emptyConvert(helper: BaseViewHolder, emptyView: View) {
        // Type 0 selects the no-mistake image and message; any other value selects the
        // no-collection ones.
        helper.setImageResource(R.id.empty_icon,if(type==0) R.mipmap.image_no_mistake else R.mipmap.image_no_collection)
        helper.setText(R.id.empty_text,if (type==0) "太优秀了还没有错题~" else "还没有收藏过题目咧~")
    }

    override fun convert(helper: BaseViewHolder, item: CCQuestionChapterInfo) {
        try {
            //获取图片固化信息
            val picInfo = DisposalApp.dbDelegate?.queryStaticPic("TrainingCollect"+item.id)
            if (picInfo==null||!picInfo.isLocal){
                // With no stored local picture, one of pic_kemu1 to pic_kemu6 is picked and saved
                // under the chapter's key before it is shown.
                var name = "pic_kemu"+(1..6).shuffled().last()
                DisposalApp.dbDelegate?.updatePic(StaticPicsModel("TrainingCollect"+item.id,true, name))
                GlideUtil.intoView(helper.getView(R.id.head),ResourceIdUtil.getMipmap(context!!,name) ,conerRadius = 10f)
            }else{
                GlideUtil.intoView(helper.getView(R.id.head),ResourceIdUtil.getMipmap(context!!,picInfo.resourceName),conerRadius = 10f)
            }
        }catch (e:Exception){}
        helper.setText(R.id.course_name, item.name.toString())
        helper.setText(R.id.count, "${item.questionTotal.toString()}题")
    }

}
