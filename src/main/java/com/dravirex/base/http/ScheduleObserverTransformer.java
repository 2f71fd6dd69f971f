package com.dravirex.base.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Subscribes on the io scheduler and delivers on the main thread. One instance serves every
 * element type: {@link #getInstance()} hands it out typed, {@link #instance} raw.
 */
public final class ScheduleObserverTransformer<T> implements ObservableTransformer<T, T> {

    @SuppressWarnings("rawtypes")
    public static final ScheduleObserverTransformer instance = new ScheduleObserverTransformer();

    private ScheduleObserverTransformer() {
    }

    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> getInstance() {
        return (ObservableTransformer<T, T>) instance;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
