/*
 * Shows a list of material entries through an adapter owned by MaterialDetailPresenter, which also
 * sets the title through setTitleText. Tapping an entry with a non-empty url opens it via
 * PreviewPresenter.enterFile, using the full path from ImagePathCutter; an empty url only shows a
 * toast.
 */
package com.dravirex.mvp.controller.activity

import android.text.TextUtils

import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.communication.response.MaterialBody
import com.dravirex.mvp.contract.MaterialDetailContract
import com.dravirex.mvp.presenter.MaterialDetailPresenter
import com.dravirex.mvp.presenter.PreviewPresenter
import com.dravirex.widget.ImagePathCutter

import kotlinx.android.synthetic.main.activity_material_detail.*

class MaterialDetailActivity : BaseActivity<MaterialDetailContract.View, MaterialDetailContract.Presenter>(), MaterialDetailContract.View {

    override fun initPresenter(): MaterialDetailPresenter {
        return MaterialDetailPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_material_detail
    }

    override fun setTitleText(title: String?) {
        title_component.text = title
    }

    override fun configView() {
        // The left button gets an arrow icon and is wired to the back-press handling.
        left_txt.drawableRes(R.mipmap.icon_zuojiantou)
        doOnBackPressedEvent(left_component)
        // If the presenter is null, the recycler view gets a null adapter and no click listener is
        // set.
        recyclerView.adapter = getMPresenter()?.adapter?.apply {
            setOnItemClickListener { adapter, view, position ->
                val body = adapter.getItem(position) as MaterialBody
                // A null or empty url stops here with a toast, so enterFile never receives a blank
                // path.
                if (TextUtils.isEmpty(body.url)) {
                    ToastUtils.showShort("文件路径不能为空")
                    return@setOnItemClickListener
                }
                PreviewPresenter.enterFile(this@MaterialDetailActivity, ImagePathCutter.getFullPath(body.url), body.name)
            }
        }
    }

    override fun initData() {
        getMPresenter()?.apply {
            loadMaterail()
        }
    }

}
