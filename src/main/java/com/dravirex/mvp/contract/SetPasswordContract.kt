/*
 * Drives password setting and phone binding. The presenter sends codes and logs in, and the view
 * receives callbacks for the countdown, for moving on with a Bundle, and for a successful change,
 * setting or binding.
 */
package com.dravirex.mvp.contract

import android.os.Bundle
import com.dravirex.base.BaseContract
import com.dravirex.base.entity.BaseStruct
import com.dravirex.communication.response.LoginModel

interface SetPasswordContract {

    interface View : BaseContract.BaseView {
        fun setPassword(model: LoginModel)
        fun persentNext(bundle: Bundle,model: LoginModel)
        fun updateCountingDown(second: Int)
        fun changeSuccess()
        /**
         * This callback alone takes a BaseStructImpl, while the other result callbacks take a
         * LoginModel.
         */
        fun setSuccess(model: BaseStruct.BaseStructImpl)
        fun bindSuccess(model: LoginModel)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun sendVerify(user: String)
        fun login(user: String, password: String, launchFlag: Int)
    }
}
