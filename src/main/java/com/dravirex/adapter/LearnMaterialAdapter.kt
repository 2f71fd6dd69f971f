/*
 * Binds each DataPackage to a learning-material row. A row shows its remote cover when it has one.
 * Otherwise it shows a built-in picture that is chosen once per course and stored through
 * DisposalApp.dbDelegate under "LearnMaterial" plus the course id. setActivity must run before
 * such rows bind, because the mipmap lookup needs the activity.
 */
package com.dravirex.adapter

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.response.DataPackage
import com.dravirex.db.model.StaticPicsModel
import com.dravirex.scheduler.DisposalApp
import com.dravirex.widget.GlideUtil
import com.dravirex.widget.ImagePathCutter

class LearnMaterialAdapter : BaseAdapter<DataPackage>(R.layout.item_learn_material) {
    private var mActivity: Activity? = null
    fun setActivity(requireActivity: Activity) {
        this.mActivity = requireActivity
    }
    override fun convert(helper: BaseViewHolder, item: DataPackage) {
        if (TextUtils.isEmpty(item.coverUrl)) {
            // Any exception in the lookup or binding, including one from a null mActivity, is only
            // printed. The image and course_name then keep whatever the recycled row last held.
            try {
                val pic = DisposalApp.dbDelegate?.queryStaticPic("LearnMaterial" + item.courseId)
                if (pic == null || !pic.isLocal) {
                    // no stored cover yet: pick a random built-in picture and remember it for this course
                    val name = "pic_kemu${(1..6).shuffled().last()}"
                    // This is saved with isLocal true, so later binds of the same course take the
                    // else branch and keep this picture.
                    DisposalApp.dbDelegate?.updatePic(StaticPicsModel("LearnMaterial" + item.courseId, true, name))
                    val resourceId = ResourceIdUtil.getMipmap(mActivity!!,name)
                    GlideUtil.intoView(
                        helper.getView(R.id.image) as ImageView,
                        resourceId,
                        radius = 3F
                    )
                }else{
                    val resourceId = ResourceIdUtil.getMipmap(mActivity!!,pic.resourceName)
                    GlideUtil.intoView(
                        helper.getView(R.id.image) as ImageView,
                        resourceId,
                        radius = 3F
                    )
                }
                helper.setText(R.id.course_name, item.courseName.toString())
            }catch (e:Exception){
                e.printStackTrace()
            }
        } else {
            GlideUtil.intoView(
                (helper.getView(R.id.image) as ImageView),
                ImagePathCutter.getFullPath(item.coverUrl),3f
            )
            // This is cleared so a recycled row does not keep a course name set by an earlier item
            // without a cover.
            helper.setText(R.id.course_name, "")
        }
        helper.setText(R.id.name, item.courseName.toString())
        helper.setText(R.id.resource, "${item.dataCount}个文件")
    }
}
