/*
 * Couples a view that only sets its title with a presenter that exposes a mutable, nullable
 * adapter property and loads material.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.MaterialListAdapter
import com.dravirex.base.BaseContract

interface MaterialDetailContract {
    interface View :BaseContract.BaseView {
        fun setTitleText(title: String?)
    }

    interface  Presenter:BaseContract.BasePresenter<View>{
        var adapter: MaterialListAdapter?
        fun loadMaterail()
    }
}
