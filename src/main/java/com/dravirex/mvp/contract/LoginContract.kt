/*
 * Defines login by credentials or through WeChat, plus sending a verification code. The view is
 * told about a successful login, a privileged dialog, or a jump to phone binding or password
 * setting.
 */
package com.dravirex.mvp.contract

import com.dravirex.base.BaseContract
import com.dravirex.communication.response.LoginModel
import java.util.HashMap

interface LoginContract {
    interface View: BaseContract.BaseView{
        fun successLogin(model: LoginModel)
        fun showPrivilegedDialog()
        fun jumpToBindPhone(map: HashMap<String, String>)
        fun jumpToSetPassword(model: LoginModel)
        /**
         * The countdown reaches the view as a count of seconds.
         */
        fun updateCountingDown(second: Int)
    }

    interface Presenter: BaseContract.BasePresenter<View>{
        fun login(user: String, password: String, loginType: Int)
        fun wechatLogin()
        fun sendVerify(user: String)
    }
}
