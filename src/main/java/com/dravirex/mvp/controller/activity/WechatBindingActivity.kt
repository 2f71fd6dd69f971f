/*
 * Lists the user's third-party account bindings in a RecyclerView whose adapter comes from the
 * presenter. queryBind in initData fills the list. A tap on a row's bind button hands that row's
 * BindModel to bindSocialPlatform. onActivityResult forwards every result to the Umeng share API,
 * so a platform login started from this activity can report back to the SDK.
 */
package com.dravirex.mvp.controller.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvebex.baselibrary.adapter.BaseQuickAdapter
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.isDoubleClick
import com.galvebex.baselibrary.views.drawableRes
import com.umeng.socialize.UMShareAPI
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.mvp.contract.WechatBindingContract
import com.dravirex.mvp.presenter.WechatBindingPresenter

class WechatBindingActivity : BaseActivity<WechatBindingContract.View, WechatBindingContract.Presenter>(),
        WechatBindingContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_wechat_binding
    }

    override fun initPresenter(): WechatBindingPresenter = WechatBindingPresenter()

    override fun configView() {
        findViewById<TextView>(R.id.title_component).text = "第三方账号绑定"
        findViewById<TextView>(R.id.back)?.drawableRes(R.mipmap.icon_zuojiantou)
        doOnBackPressedEvent(R.id.back)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Always true, so a second tap inside isDoubleClick's window is ignored.
        val doubleClickInterrupt = true
        recyclerView.adapter = mPresenter?.getAdapter()?.apply {
            this.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Header views shift the adapter position by one
                    val itemPosition = if (adapter.headerLayoutCount > 0) position - 1 else position
                    if (doubleClickInterrupt && isDoubleClick()) {
                        return
                    }
                    Debuger.print("setItemClick$itemPosition  posi:$position")
                    if (view.id == R.id.bind) {
                        // Any other child view id is ignored, and an item that is not a BindModel
                        // makes the tap a no-op.
                        val model = adapter.getItem(itemPosition) as? WechatBindingPresenter.BindModel ?: return
                        mPresenter?.bindSocialPlatform(model)
                    }
                }
            })
        }
    }

    override fun initData() {
        mPresenter?.queryBind()
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        super.onActivityResult(data, requestCode, resultCode)
        // Runs after the base handling; UMShareAPI takes the standard argument order of
        // requestCode, resultCode, data.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
