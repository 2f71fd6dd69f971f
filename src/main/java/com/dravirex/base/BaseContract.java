package com.dravirex.base;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * The view and presenter roles every screen's contract extends. Declared in Java so that a
 * Fragment's own getContext() serves as the view's context and callers may read it as a property.
 */
public interface BaseContract {

    interface BaseView {
        void showError(String msg);

        void showError(Throwable t);

        void showLoading();

        void disMissLoading();

        /**
         * The view's current task is done.
         */
        void complete();

        /**
         * A Fragment's getContext() satisfies this. It is null before the fragment is attached and
         * after it is detached.
         */
        Context getContext();
    }

    /**
     * V ties a presenter to the type of view it is attached to.
     */
    interface BasePresenter<V extends BaseView> {
        void attachView(V view);

        void detachView();

        /**
         * The view has been configured and its data requested.
         */
        void onViewComplete();

        /**
         * The view is going away; running requests are released.
         */
        void onViewFinished();

        /**
         * Requests composed with the presenter's lifeCycle() end with the given view lifecycle.
         * Typed on Object so that a call like bindLifeCycle(bindToLifecycle()) infers its type.
         */
        void bindLifeCycle(LifecycleTransformer<Object> transformer);
    }
}
