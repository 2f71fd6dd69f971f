/*
 * Lets the presenter drive the splash screen by delaying the opening, supplying launch-screen data
 * and key-value pairs, and handling ad events. The view provides an ImageView and is told when the
 * ad finishes.
 */
package com.dravirex.mvp.contract

import android.widget.ImageView
import com.dravirex.base.BaseContract
import com.dravirex.communication.response.LaunchScreen

interface SplashContract {
    interface View : BaseContract.BaseView {
        fun target(): ImageView
        fun adFinish()
    }

    interface Presenter : BaseContract.BasePresenter<SplashContract.View> {
        fun delayOpen()
        /**
         * The LaunchScreen is nullable, so callers must handle its absence.
         */
        fun AdData(): LaunchScreen?
        fun packagePair(): Array<Pair<String, Any?>>
        fun adEvent()
    }
}
