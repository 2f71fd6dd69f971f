/*
 * Shows the user's message list in a pull-to-refresh RecyclerView whose adapter, loading and
 * read-marking all live in MessagePresenter. configView wires the views once. Row taps first clear
 * an unread mark and then branch on the message type to a detail screen, a live room or a
 * HomeActivity view. initData and reload both trigger a presenter refresh. Each time the fragment
 * is shown, onShow checks whether notifications are enabled and shows or hides a banner that leads
 * to the system settings.
 */
package com.dravirex.mvp.controller.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.RecyclerView

import com.galvebex.baselibrary.adapter.BaseQuickAdapter
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.utils.isDoubleClick
import com.galvebex.baselibrary.views.drawableRes
import com.galvebex.baselibrary.views.keyboard.util.StatusBarHeightUtil
import com.galvebex.baselibrary.views.refresh.SmartStateRefreshLayout
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseFragment
import com.dravirex.communication.response.MessageBody
import com.dravirex.mvp.contract.MessageContract
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.MessageDetailActivity
import com.dravirex.mvp.controller.activity.live.LiveRoomController
import com.dravirex.mvp.controller.propmt.CommDialog
import com.dravirex.mvp.controller.propmt.CustomDialog
import com.dravirex.mvp.presenter.MessagePresenter

import org.jetbrains.anko.internals.AnkoInternals

class MessageItem : BaseFragment<MessageContract.View, MessageContract.Presenter>(), MessageContract.View {

    /**
     * A new presenter is returned on each call; every later use goes through mPresenter with safe
     * calls, so those calls are skipped while it is null.
     */
    override fun initPresenter(): MessagePresenter {
        return MessagePresenter()
    }

    override fun configView() {
        val context = window.context
        // The toolbar's top margin is set to the status bar height, so a 24 px status bar gives a
        // 24 px margin; if the params are not ConstraintLayout ones, nothing changes.
        val statusH = StatusBarHeightUtil.getStatusBarHeight(context)
        (view?.findViewById<Toolbar>(R.id.toolbar)!!.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            topMargin = statusH
        }

        view?.findViewById<TextView>(R.id.title_component)!!.text = "消息"
        view?.findViewById<TextView>(R.id.right_txt)!!.apply {
            drawableRes(r = R.mipmap.icon_yidu)
        }

        // After confirmation the presenter is called with position -1 and no message, unlike the
        // per-row call below that passes both.
        find<View>(R.id.right_component)?.setOnClickListener {
            CommDialog.showTips(requireContext(), "标记所有消息为已读", onConfirm = {
                mPresenter?.earseMessageDot(position = -1)
            })

        }

        // The refresh layout reaches the presenter wrapped in a RefreshController, so refresh
        // state is driven from there.
        mPresenter?.registerController(RefreshController(view?.findViewById<SmartStateRefreshLayout>(R.id.refresh)))

        val rv = view?.findViewById<RecyclerView>(R.id.recyclerView)
        // With a null presenter the adapter is set to null and no empty view or listener is
        // attached.
        rv!!.adapter = mPresenter?.getAdapter()?.apply {
            setEmptyView(R.layout.placeholder_empty_state, rv)
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, rawPosition: Int) {
                    // skip the header row when mapping to the data index
                    var position = rawPosition
                    // With one header, a tap on adapter position 3 maps to item 2.
                    if (adapter.headerLayoutCount > 0) {
                        position--
                    }
                    // The repeat-tap check comes before any work, so a rapid second tap does
                    // nothing.
                    if (isDoubleClick()) {
                        return
                    }
                    Debuger.print("setItemClick$position  posi:$rawPosition")

                    // Items that are not MessageBody fall through with no action.
                    val message = adapter.getItem(position) as? MessageBody
                    if (message != null) {
                        if (message.customerMsgStatus == 0) {   //未读才请求
                            // Only unread messages (status 0) are sent, together with the
                            // header-adjusted index.
                            mPresenter?.earseMessageDot(message, position)
                        }
                        // Types 1 and 4 open the detail screen with the message under the key
                        // "data". Type 2 enters a live room. Type 3 switches a HomeActivity view.
                        // Any other type only gets the read marking above.
                        when (message.messageTypeId) {
                            1, 4 -> {
                                val ctx = this@MessageItem.activity as? Context
                                if (ctx != null) {
                                    // The empty subscribe starts the activity and ignores its
                                    // result.
                                    RxActivityResult.on(this@MessageItem)
                                            .startIntent(AnkoInternals.createIntent(ctx, MessageDetailActivity::class.java, arrayOf("data" to message)))
                                            .subscribe { }
                                }
                            }
                            2 -> {
                                val accessCode = message.liveAccessCode
                                // A null or empty access code shows a toast instead of entering
                                // the room.
                                if (TextUtils.isEmpty(accessCode)) {
                                    ToastUtils.showShort("参加码不正确")
                                } else {
                                    // The non-null assertion throws if no base activity is
                                    // attached when the row is tapped.
                                    LiveRoomController.enterRoom(baseActivity!!, accessCode, 1, message.scheduleId)
                                }
                            }
                            // The plain cast requires the host to be HomeActivity and throws
                            // otherwise.
                            3 -> {
                                (baseActivity as HomeActivity).jumToRoulleteView()
                            }
                            else -> {
                            }
                        }
                    }


                }
            })

        }

    }

    /**
     * reload goes through this same path, so a retry is a full presenter refresh.
     */
    override fun initData() {
        mPresenter?.refreshMessage()
    }

    override fun reload() {
        initData()
    }

    override fun getLayoutId() = R.layout.fragment_message


    /**
     * Skipped when detached. Otherwise the banner's state is re-evaluated on every show, so it
     * follows changes made outside the app.
     */
    override fun onShow(needInvalidate: Boolean) {
        super.onShow(needInvalidate)
        if (context == null)
            return
        val managerCompat = NotificationManagerCompat.from(requireContext())
        val noEnable = !managerCompat.areNotificationsEnabled()
        if (noEnable) {
            findview<View>(R.id.push_toggle)?.apply {
                try {
                    // Close removes the banner from its parent rather than hiding it.
                    findViewById<View>(R.id.close)?.setOnClickListener {
                        (parent as ViewGroup).removeView(this)
                    }
                } catch (e: Exception) {

                }
                visibility = View.VISIBLE
                setOnClickListener {
                    // On API 19 and below no settings screen is opened: a dialog explains, and
                    // confirming just hides the banner.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        CustomDialog.Builder(requireContext())
                                .setContentView(R.layout.dialog_common_layout)
                                .setText(R.id.tv_title, "提示")
                                .setText(R.id.tv_content, "由于系统限制,Android4.4系统及\n以下手机需要手动开启推送")
                                .addAction(R.id.tv_left, "取消") {

                                }
                                .addAction(R.id.tv_right, "确认") {
                                    visibility = View.GONE
                                }
                                .show()
                    } else {
                        val fragmentActivity = requireActivity()
                        // The package URI makes the settings intent open this app's own details
                        // page.
                        val uri = Uri.fromParts("package", fragmentActivity.packageName, null)
                        RxActivityResult.on(fragmentActivity)
                                .startIntent(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
                                .subscribe {
                                    // On return from settings the banner is hidden only if
                                    // notifications are now enabled; otherwise a toast is shown
                                    // and the banner stays.
                                    if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
                                        visibility = View.GONE
                                    } else {
                                        ToastUtils.showShort("未开启权限")
                                    }
                                }
                    }

                }
            }
        } else {
            // With notifications enabled the banner stays hidden.
            findview<View>(R.id.push_toggle)?.visibility = View.GONE
        }
    }


}
