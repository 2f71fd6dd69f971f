package com.galvebex.baselibrary.schedule.rxlifecycle2.android.lifecycle.kotlin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent as trelloBindUntilEvent

/**
 * Completes the stream when owner reaches event (trello RxLifecycle).
 */
fun <T> Observable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Observable<T> =
    trelloBindUntilEvent(owner, event)
