/*
 * Attaches the about-us view to an RxPresenter and adds no behaviour of its own.
 */
package com.dravirex.mvp.presenter

import com.dravirex.base.RxPresenter
import com.dravirex.mvp.contract.AboutUsContract

class AboutUsPresenter : RxPresenter<AboutUsContract.View>(),
    AboutUsContract.Presenter
