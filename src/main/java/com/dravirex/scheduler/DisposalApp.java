package com.dravirex.scheduler;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.dravirex.base.event.UIMessageEvent;
import com.dravirex.communication.response.LoginModel;
import com.dravirex.db.AppDataBaseHelper;
import com.dravirex.mvp.controller.activity.LoginActivity;
import com.dravirex.mvp.presenter.HomePresenter;
import com.galvebex.baselibrary.utils.SharedPreferencesUtil;
import com.galvebex.baselibrary.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The Application: the logged-in user (kept in memory, persisted through AppDataBaseHelper when
 * the store is there), the unread message count and the stack of live activities.
 */
public class DisposalApp extends Application {

    private static final String TAG = "DisposalApp";

    /**
     * Set in onCreate; the static accessors give null before that.
     */
    public static DisposalApp app;
    /** Null until onCreate; its store stays absent when ObjectBox's native library cannot load. */
    public static AppDataBaseHelper dbDelegate;
    public static StackDelegate delegate;

    public static DisposalApp getApp() {
        return app;
    }

    private LoginModel currentUser;
    private String registrationID;
    private Integer mMsgCount;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Utils.Companion.init(this);
        delegate = new StackDelegate();
        // Registered before any activity exists, so every activity created later is on the stack.
        registerActivityLifecycleCallbacks(delegate);
        dbDelegate = AppDataBaseHelper.Companion.getInstance(this);
        try {
            dbDelegate.initDelegate();
        } catch (Throwable t) {
            // e.g. no ObjectBox native library for this platform: run without the store
            Log.w(TAG, "database unavailable", t);
        }
        // The user from the previous run, restored even when the store failed to start.
        currentUser = dbDelegate.getLoginUser();
        // Read once at start; setRegistrationID replaces it later.
        registrationID = JPushInterface.getRegistrationID(this);
        // Glide finds no generated module here, so the app's module is applied by hand.
        OkHttpGlideModule glideModule = new OkHttpGlideModule();
        GlideBuilder glideBuilder = new GlideBuilder();
        glideModule.applyOptions(this, glideBuilder);
        // init must come before the first Glide.get, which would otherwise build a default
        // instance without these options.
        Glide.init(this, glideBuilder);
        Glide glide = Glide.get(this);
        // Components are registered on the instance that Glide.get has just built.
        glideModule.registerComponents(this, glide, glide.getRegistry());
    }

    /** True when nobody is logged in or the login carries no token. */
    public boolean isLoginLose() {
        LoginModel user = getCurrentUser();
        return user == null || TextUtils.isEmpty(user.getToken());
    }

    public LoginModel getCurrentUser() {
        return currentUser;
    }

    /** Keeps the user for the running app, stores it and its token for the next start. */
    public void setCurrentUser(LoginModel user) {
        // Passing null is the same as logging out.
        if (user == null) {
            cleanLoginInfo();
            return;
        }
        currentUser = user;
        dbDelegate.updateLoginUser(user);
        // The token is also saved on its own, next to the stored user.
        SharedPreferencesUtil.getInstance().putString("token", user.getToken());
    }

    public void cleanLoginInfo() {
        currentUser = null;
        dbDelegate.cleanUser();
        // Cleared in three places: in memory, in the store and in the saved token.
        SharedPreferencesUtil.getInstance().putString("token", "");
    }

    /** Opens the login screen unless it is already on the stack. */
    public void openLogin() {
        if (delegate.queryStack(LoginActivity.class) != null) return;
        Activity top = currentActivity();
        // Without a live activity the application context starts the screen, and that requires
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(top != null ? top : this, LoginActivity.class);
        if (top == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        (top != null ? top : this).startActivity(intent);
    }

    /** Logs out: forgets the user and leaves only the login screen. */
    public void exitLogin() {
        // The start of the login screen is requested before the stack is cleared. Clearing keeps
        // any LoginActivity, and one created afterwards is not on the snapshot that is cleared.
        cleanLoginInfo();
        openLogin();
        delegate.cleanStackWithoutInstance(LoginActivity.class);
    }

    public void exitProcess() {
        // An empty keep list finishes every activity before the process is killed.
        delegate.cleanStackWithoutInstance(new Class[0]);
        Process.killProcess(Process.myPid());
    }

    public Activity currentActivity() {
        return delegate.top();
    }

    public String getRegistrationID() {
        return registrationID;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }

    public Integer getMMsgCount() {
        return mMsgCount;
    }

    public int getUnreadCount() {
        // A count that was never set reads as 0.
        return mMsgCount == null ? 0 : mMsgCount;
    }

    /** Stores the count and tells HomePresenter to update the message badge. */
    public void setUnreadCount(int count) {
        mMsgCount = count;
        // Posted on every call, even when the count has not changed.
        EventBus.getDefault().post(new UIMessageEvent(HomePresenter.class, HomePresenter.MSG_COUNT_REFRESH, count));
    }

    public void readAll() {
        setUnreadCount(0);
    }

    public void readOneMsg() {
        // Never goes below zero: 3 becomes 2, and 0 stays 0.
        setUnreadCount(Math.max(0, getUnreadCount() - 1));
    }

    public String getLocalVersionName() {
        PackageInfo info = packageInfo();
        // Null when the package info cannot be read.
        return info == null ? null : info.versionName;
    }

    public long getLocalVersion() {
        PackageInfo info = packageInfo();
        // 0 when the package info cannot be read. PackageInfoCompat gives the long code on every
        // API level.
        return info == null ? 0 : PackageInfoCompat.getLongVersionCode(info);
    }

    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The live activities, oldest first, fed by the activity lifecycle. */
    public static class StackDelegate implements ActivityLifecycleCallbacks {

        /**
         * Only touched inside synchronized methods on this instance.
         */
        private final List<Activity> stack = new ArrayList<>();

        /** The newest live activity of exactly this class, or null. */
        public synchronized Activity queryStack(Class<? extends Activity> cls) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                // Exact class match, so a subclass of cls does not count.
                if (stack.get(i).getClass() == cls) return stack.get(i);
            }
            return null;
        }

        /** Finishes every activity that is not of the given class. */
        public void cleanStackWithoutInstance(Class<? extends Activity> cls) {
            // The explicit type lets a single class become a one-item keep list.
            clean(Arrays.<Class<? extends Activity>>asList(cls), 0, false);
        }

        /** Finishes every activity that is not of one of the given classes. */
        public void cleanStackWithoutInstance(Class<? extends Activity>[] classes) {
            clean(Arrays.asList(classes), 0, false);
        }

        /** Finishes every activity except those of the given class and the one with this hash. */
        public void cleanStackWithoutHashStack(Class<? extends Activity> cls, int hash) {
            clean(Arrays.<Class<? extends Activity>>asList(cls), hash, true);
        }

        /**
         * The newest activity still alive, which is not necessarily the one in the foreground;
         * null when none is alive.
         */
        synchronized Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        private synchronized void clean(List<Class<? extends Activity>> keep, int hash, boolean byHash) {
            // Iterates a copy because entries are removed inside the loop.
            for (Activity activity : new ArrayList<>(stack)) {
                if (keep.contains(activity.getClass()) || (byHash && activity.hashCode() == hash)) continue;
                stack.remove(activity);
                // Removed from the stack at once. finish is posted to the activity's UI thread
                // because clean can run on any thread, and the later onActivityDestroyed finds it
                // already gone.
                activity.runOnUiThread(activity::finish);
            }
        }

        @Override
        public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            stack.add(activity);
        }

        @Override
        public synchronized void onActivityDestroyed(Activity activity) {
            stack.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
