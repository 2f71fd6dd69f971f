package com.dravirex.base.http

import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.scheduler.DisposalApp
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Sends the request that [block] builds and feeds [observer] on the main thread; the subscription
 * is released with the presenter. A lost login gives ExitException without a request, and a
 * missing observable or a failure while building it gives a NullPointerException.
 */
fun <T> RxPresenter<*>.requestApi(block: () -> Observable<T>?, observer: ObserverImp<T>) {
    try {
        if (DisposalApp.app?.isLoginLose == true && observer.shouldApiHandler) {
            observer.onError(ExitException())
            return
        }
        val disposable = block()?.compose(ScheduleObserverTransformer.getInstance())
            ?.subscribe(requestApiOnNext(observer), requestApiOnError(observer))
        if (disposable == null) observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
        else addSubscribe(disposable)
    } catch (e: Exception) {
        e.printStackTrace()
        observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
    }
}

fun <T> RxPresenter<*>.requestApi(observer: ObserverImp<T>, block: () -> Observable<T>?) = requestApi(block, observer)

fun <T> requestApiOnNext(observer: ObserverImp<T>): Consumer<T> = Consumer { observer.onNext(it) }

fun requestApiOnError(observer: ObserverImp<*>): Consumer<Throwable> = Consumer { observer.onError(it) }

/**
 * The onNext consumer for a stream composed with the raw ScheduleObserverTransformer.instance,
 * whose element type is lost; the elements are the observer's own type.
 */
@Suppress("UNCHECKED_CAST")
fun <T> requestApiOnRawNext(observer: ObserverImp<T>): Consumer<Any?> = Consumer { observer.onNext(it as T) }
