/*
 * Reacts to JPush broadcasts by action. Registration IDs are stored on DisposalApp.app, custom
 * messages go to processCustomMessage, an opened notification leads to the login screen or
 * HomeActivity, and other actions are only logged. printBundle only builds log text from the
 * extras. Routing depends on shared state read through DisposalApp: whether the app exists, its
 * login state, and which activities queryStack finds.
 */
package com.dravirex.scheduler.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.galvebex.baselibrary.utils.Debuger
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.event.IOMessageEvent
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.LoginActivity
import com.dravirex.mvp.controller.propmt.NotificationDialog
import com.dravirex.mvp.presenter.HomePresenter
import com.dravirex.scheduler.DisposalApp
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class MessageReceiver : BroadcastReceiver() {

    private val TAG = "JIGUANG-Example"

    override fun onReceive(context: Context, intent: Intent) {
        // Any exception in this receiver, including a failed !! on a missing extra or action, is
        // logged and swallowed. The broadcast is then simply ignored.
        try {
            val bundle: Bundle = intent.extras!!
            Debuger.print(
                TAG,
                "[MyReceiver] onReceive - " + intent.action + ", extras: " + printBundle(bundle)
            )
            when {
                JPushInterface.ACTION_REGISTRATION_ID == intent.action -> {
                    // When DisposalApp.app is null, the ID is not stored anywhere.
                    val regId: String = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID)!!
                    Debuger.print(TAG, "[MyReceiver] 接收Registration Id : $regId")
                    DisposalApp.app?.registrationID = regId
                }

                JPushInterface.ACTION_MESSAGE_RECEIVED == intent.action -> {
                    Debuger.print(
                        TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle
                            .getString(JPushInterface.EXTRA_MESSAGE)
                    )
                    processCustomMessage(context, bundle)
                }

                JPushInterface.ACTION_NOTIFICATION_RECEIVED == intent.action -> {
                    Debuger.print(TAG, "[MyReceiver] 接收到推送下来的通知")
                    // Bundle.getInt yields 0 when the extra is absent.
                    val notifactionId: Int = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)
                    Debuger.print(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notifactionId")
                }

                JPushInterface.ACTION_NOTIFICATION_OPENED == intent.action -> {
                    Debuger.print(TAG, "[MyReceiver] 用户点击打开了通知")
                    // Both lookups run before the login check. If the user is not logged in, or
                    // there is no app, and no LoginActivity is on the stack, the login screen
                    // opens and the stack is cleared except LoginActivity. If a LoginActivity is
                    // present, the stack is cleared only when HomeActivity is also there. Either
                    // way nothing else happens. When logged in, HomeActivity starts with the
                    // notification's extras.
                    val activity = DisposalApp.delegate?.queryStack(HomeActivity::class.java)
                    val loginA = DisposalApp.delegate?.queryStack(LoginActivity::class.java)
                    if (DisposalApp.app == null || DisposalApp.app!!.isLoginLose()) {
                        if (loginA == null) {
                            DisposalApp.app?.openLogin()
                            DisposalApp.delegate?.cleanStackWithoutInstance(LoginActivity::class.java)
                            return
                        } else {
                            if (activity != null) {
                                DisposalApp.delegate?.cleanStackWithoutInstance(
                                    LoginActivity::class.java
                                )
                            }
                            return
                        }
                    }
                    val intent = Intent(context, HomeActivity::class.java)
                    intent.putExtras(bundle)
                    // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP
                    // reuses an existing HomeActivity by finishing the activities above it.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)

                }

                JPushInterface.ACTION_RICHPUSH_CALLBACK == intent.action -> {
                    Debuger.print(
                        TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle
                            .getString(JPushInterface.EXTRA_EXTRA)!!
                    )

                }
                JPushInterface.ACTION_CONNECTION_CHANGE == intent.action -> {
                    // A missing extra reads as false, so no registration ID is fetched.
                    val connected: Boolean = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false)
                    Debuger.print(TAG, "[MyReceiver]" + intent.action + " connected state change to " + connected)

                    if (connected) {
                        // Taken from the JPush SDK, not the intent, and may be null, which is
                        // stored as is.
                        val regId: String? = JPushInterface.getRegistrationID(context)
                        Debuger.print(TAG, "[MyReceiver] 接收Registration Id : $regId")
                        DisposalApp.app?.registrationID = regId
                    }
                }

                else -> {
                    Debuger.print(TAG, "[MyReceiver] Unhandled intent - " + intent.action!!)
                }
            }
        } catch (e: Exception) {
            Debuger.print(TAG, "[MyReceiver] onReceive failed - " + intent.action, e)
        }
    }

    // 打印所有的 intent extra 数据
    private fun printBundle(bundle: Bundle): String {
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            when (key) {
                // Integer and boolean extras are read with typed getters. EXTRA_EXTRA is expanded
                // one line per JSON key, and any other key uses the generic get.
                JPushInterface.EXTRA_NOTIFICATION_ID -> sb.append("\nkey:" + key + ", value:" + bundle.getInt(key))

                JPushInterface.EXTRA_CONNECTION_CHANGE -> sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key))

                JPushInterface.EXTRA_EXTRA -> {
                    if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                        Debuger.print(TAG, "This message has no Extra data")
                        // An empty EXTRA_EXTRA adds nothing to the output.
                        continue
                    }

                    try {
                        val json = JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA))
                        val it = json.keys()

                        while (it.hasNext()) {
                            val myKey = it.next()
                            // For EXTRA_EXTRA {"a":1,"b":"x"} this appends two lines, "value: [a -
                            // 1]" and "value: [b - x]", each after the same outer key. Invalid
                            // JSON appends nothing.
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]")
                        }
                    } catch (e: JSONException) {
                        Debuger.print(TAG, "Get message extra JSON error!")
                    }

                }
                else -> sb.append("\nkey:" + key + ", value:" + bundle.get(key))
            }
        }
        return sb.toString()
    }

    // Typed messages show a dialog on the home screen; anything else bumps the unread count
    private fun processCustomMessage(context: Context, bundle: Bundle) {

        // For example, {"msgType":1} shows dialog type 1, {"msgType":4} shows type 2, and
        // {"msgType":3} shows nothing but still returns without counting. Any msgType also returns
        // early when HomeActivity is not found, LoginActivity is found, or the current activity is
        // not a BaseActivity. Only empty or invalid extras, {}, or JSON whose msgType is absent or
        // not numeric reach the unread count.
        val extras = bundle.getString(JPushInterface.EXTRA_EXTRA)

        if (!extras.isNullOrEmpty()) {
            try {
                val json = JSONObject(extras)
                if (json.length() > 0) {
                    val msgType = json.optInt("msgType", -1)
                    if (msgType != -1) {
                        DisposalApp.delegate?.queryStack(HomeActivity::class.java) ?: return

                        val loginA = DisposalApp.delegate?.queryStack(LoginActivity::class.java)
                        if (loginA != null) return
                        ((DisposalApp.app?.currentActivity() as? BaseActivity<*, *>)
                            ?: return).let {
                            when (msgType) {
                                1 -> NotificationDialog().showType(1).show(it.supportFragmentManager)
                                4 -> NotificationDialog().showType(2).show(it.supportFragmentManager)
                            }
                        }
                        return
                    }
                }
            } catch (e: JSONException) {
            }
        }
        // unreadCount becomes mMsgCount plus one, with a null app or null count read as 0, so
        // mMsgCount 4 gives 5. With a null app the assignment itself is skipped.
        DisposalApp.app?.mMsgCount.let { it ?: 0 }.let {
            DisposalApp.app?.unreadCount = it + 1
        }
        // The event is sticky, so a subscriber that registers after this post still gets the
        // latest IOMessageEvent, addressed to HomePresenter with code 10089.
        EventBus.getDefault().postSticky(
            IOMessageEvent(
                HomePresenter::class.java,
                10089
            )
        )
    }
}
