/*
 * Binds the trainee-info contract to RxPresenter, adding no members of its own.
 */
package com.dravirex.mvp.presenter

import com.dravirex.base.RxPresenter
import com.dravirex.mvp.contract.TraineeInfoContract

class TraineeInfoPresenter : RxPresenter<TraineeInfoContract.View>(), TraineeInfoContract.Presenter
