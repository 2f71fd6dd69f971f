/*
 * Pairs a plain base view with a presenter whose one added call submits an Int scope and a
 * suggestion.
 */
package com.dravirex.mvp.contract

import com.dravirex.base.BaseContract

interface AppScopeContract {

    interface View : BaseContract.BaseView

    interface Presenter : BaseContract.BasePresenter<View> {
        fun submitComment(scope: Int, suggestion: String)
    }
}
