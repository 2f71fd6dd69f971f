/*
 * Sends a satisfaction score and suggestion text as feedback through the project HTTP service,
 * then reports the outcome to the attached view. submitComment builds the request and checks the
 * login state. If login is lost, it fails at once with ExitException. Otherwise it subscribes
 * through the scheduling transformer and registers the Disposable with the presenter.
 */
package com.dravirex.mvp.presenter

import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.mvp.contract.AppScopeContract
import com.dravirex.scheduler.DisposalApp
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class AppScopePresenter : RxPresenter<AppScopeContract.View>(),
    AppScopeContract.Presenter {
    override fun submitComment(scope: Int, suggestion: String) {
        // mView is nullable, so a detached view simply drops the result.
        val observer = object : ObserverImp<BaseStruct.BaseStructImpl>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }

            override fun doNext(model: BaseStruct.BaseStructImpl) {
                mView?.complete()
            }
        }

        // Stays null if the service lookup returns null or building the request throws; that null
        // then reaches the result == null error branch.
        var observable: Observable<BaseStruct.BaseStructImpl>? = null
        try {
            // scope is sent as its decimal string, e.g. 4 becomes "4".
            observable = HttpManager.getProjectWorkHttpService()?.feedback(
                makeCustomerIdMap(
                    "satisfaction" to scope.toString(),
                    "feedbackContent" to suggestion
                )
            )
        } catch (ex: Exception) {
        }

        var result: Disposable? = null
        try {
            this.let {
                // A lost login short-circuits the request when the observer handles API errors
                if (DisposalApp.app?.isLoginLose == true && observer.shouldApiHandler) {
                    observer.onError(ExitException())
                } else {
                    // subscribe takes lambdas, so they forward to the observer by hand.
                    result = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe(
                        { observer.onNext(it) },
                        { observer.onError(it) }
                    )

                    if (result == null) {
                        observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
                    } else {
                        it.addSubscribe(result!!)
                    }
                }
            }
        } catch (ex: Exception) {
            // Failures while subscribing or registering go through the same observer error path.
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            ex.printStackTrace()
        }
    }
}
