/*
 * Screen for trainee information that binds TraineeInfoPresenter and the activity_trainee_info
 * layout. Its configView and initData are empty, so it sets up and loads nothing beyond what
 * BaseActivity does.
 */
package com.dravirex.mvp.controller.activity

import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.mvp.contract.TraineeInfoContract
import com.dravirex.mvp.presenter.TraineeInfoPresenter

class TraineeInfoActivity : BaseActivity<TraineeInfoContract.View, TraineeInfoContract.Presenter>(),
        TraineeInfoContract.View {
    override fun initPresenter(): TraineeInfoPresenter = TraineeInfoPresenter()

    override fun configView() {

    }

    override fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.activity_trainee_info
}
