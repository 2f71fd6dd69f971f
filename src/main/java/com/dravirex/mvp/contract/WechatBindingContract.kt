/*
 * Describes a binding screen whose presenter holds a BaseAdapter of
 * WechatBindingPresenter.BindModel items. It binds a social platform for one such item and runs
 * queryBind, reusing the model type that is nested in the presenter class.
 */
package com.dravirex.mvp.contract

import com.dravirex.base.BaseAdapter
import com.dravirex.base.BaseContract
import com.dravirex.mvp.presenter.WechatBindingPresenter

interface WechatBindingContract {

    interface View : BaseContract.BaseView {

    }

    interface Presenter : BaseContract.BasePresenter<View> {

        fun getAdapter(): BaseAdapter<WechatBindingPresenter.BindModel>?
        fun setAdapter(adapter: BaseAdapter<WechatBindingPresenter.BindModel>?)

        fun bindSocialPlatform(item: WechatBindingPresenter.BindModel)

        fun queryBind()

    }


}
