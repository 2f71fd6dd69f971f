/*
 * Pairs a plain view with a presenter that sends a verify code to a mobile number and changes the
 * password using it.
 */
package com.dravirex.mvp.contract

import com.dravirex.base.BaseContract

interface ChangePasswordContract {

    interface View : BaseContract.BaseView

    interface Presenter : BaseContract.BasePresenter<View> {
        fun changePassword(verifyCode: String, newPwd: String)
        fun sendVerify(mobile: String, function: (Int, Boolean) -> Unit)
    }
}
