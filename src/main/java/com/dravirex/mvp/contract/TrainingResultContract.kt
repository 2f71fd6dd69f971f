/*
 * Links a result presenter, which exposes a mutable TrainingSelectorResultAdapter and loads data,
 * to a view that showAnanyze fills with a progress Int, time text, a CharSequence and tips text.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.TrainingSelectorResultAdapter
import com.dravirex.base.BaseContract

interface TrainingResultContract {

    interface View : BaseContract.BaseView {

        fun showAnanyze(progress: Int, timeString: String, ss: CharSequence, tipsText: String)

    }

    interface Presenter : BaseContract.BasePresenter<View> {

        var adapter: TrainingSelectorResultAdapter?

        fun loadData()

    }


}
