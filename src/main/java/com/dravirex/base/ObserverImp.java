package com.dravirex.base;

import com.dravirex.base.entity.BaseStruct;
import com.dravirex.base.gson.ApiException;
import com.dravirex.base.http.ExitException;
import com.dravirex.scheduler.DisposalApp;

/**
 * Receives one request's result. A response envelope whose state check fails, and every error,
 * reach onErr with a code and a message; a lost login is not shown but logs the user out.
 */
public abstract class ObserverImp<T> {

    public abstract void onErr(int errCode, String errMsg);

    public abstract void doNext(T model);

    /**
     * Called for an error that is not shown (the login was lost), so the caller can end its
     * loading state.
     */
    public void unShowingError() {
    }

    /**
     * Whether a lost login is handled for this request: the callers then fail it with
     * ExitException instead of sending it. Off unless an observer asks for it, since login,
     * splash and guide requests run with nobody logged in.
     */
    public boolean getShouldApiHandler() {
        return false;
    }

    public void onNext(T t) {
        if (t instanceof BaseStruct) {
            BaseStruct<?> struct = (BaseStruct<?>) t;
            // Envelopes that opt out of the check reach doNext even in a failed state.
            if (!struct.shouldIgnoreStateCheck() && !struct.state()) {
                // A missing code is reported as -1.
                onErr(struct.getCode() == null ? -1 : struct.getCode(), struct.getMsg());
                return;
            }
        }
        doNext(t);
    }

    public void onError(Throwable e) {
        if (e instanceof ExitException) {
            unShowingError();
            DisposalApp app = DisposalApp.getApp();
            // With no app instance only unShowingError runs, and the login stays.
            if (app != null) {
                app.exitLogin();
            }
        } else if (e instanceof ApiException) {
            // A null message arrives as the text "null".
            onErr(((ApiException) e).getCode(), String.valueOf(e.getMessage()));
        } else {
            // Any other error gets code -1, and a null message becomes 未知异常.
            onErr(-1, e.getMessage() == null ? "未知异常" : e.getMessage());
        }
    }
}
