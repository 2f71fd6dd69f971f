/*
 * Declares an empty View and Presenter pair that adds nothing beyond the base contract types.
 */
package com.dravirex.mvp.contract

import com.dravirex.base.BaseContract

interface TraineeInfoContract {

    interface View : BaseContract.BaseView {
    }

    interface Presenter : BaseContract.BasePresenter<View> {
    }


}
