/*
 * Ties an About Us view to its presenter through the base MVP contract, adding no members.
 */
package com.dravirex.mvp.contract

import com.dravirex.base.BaseContract

interface AboutUsContract {

    interface View : BaseContract.BaseView

    interface Presenter : BaseContract.BasePresenter<View>
}
