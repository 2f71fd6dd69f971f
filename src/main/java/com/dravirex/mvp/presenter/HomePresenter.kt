package com.dravirex.mvp.presenter

import android.graphics.Color
import androidx.fragment.app.FragmentManager
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.views.BaseFrameAdapter
import com.galvebex.baselibrary.views.bottomnavigation.BottomNavigationItem
import com.galvebex.baselibrary.views.bottomnavigation.TextBadgeItem
import com.tencent.bugly.crashreport.CrashReport
import com.dravirex.R
import com.dravirex.adapter.FragmentFrameAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.context.BaseFragment
import com.dravirex.base.event.UIMessageEvent
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.HttpService
import com.dravirex.communication.response.MineInfoResp
import com.dravirex.communication.response.WechatQueryResp
import com.dravirex.mvp.contract.HomeContract
import com.dravirex.mvp.controller.fragment.CalendarFragment
import com.dravirex.mvp.controller.fragment.HomeItem
import com.dravirex.mvp.controller.fragment.MessageItem
import com.dravirex.mvp.controller.fragment.MineItem
import com.dravirex.mvp.controller.fragment.RouletteFragment
import com.dravirex.scheduler.DisposalApp
import com.dravirex.utils.SafeLocalData
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.threeten.bp.LocalDate

class HomePresenter : RxPresenter<HomeContract.View>(), HomeContract.Presenter {
    private var retry = 0
    var adapter: FragmentFrameAdapter? = null
    var rouletteFragment: RouletteFragment? = null
    //获取课表日主界面日历
    var calendarFragment = CalendarFragment()
    var showFlag = false
    var isDetach = false

    override fun loadInformation(){
        loadMine { isSuccess: Boolean, mineInfoResp: MineInfoResp?, errMsg: String? ->
            retry += 1
            if (!isSuccess){
                doAsync {
                    uiThread {
                        ToastUtils.showShort("$errMsg")
                    }
                }
                // retry counts every callback and is never reset, so from the third result in
                // total on no further reload is scheduled.
                if (retry>=3){
                    return@loadMine
                }
                // Waits one second off the main thread before retrying, and gives up if the view
                // was detached meanwhile so no reload runs against a dead view.
                doAsync {
                    Thread.sleep(1000)
                    if (isDetach){
                        return@doAsync
                    }
                    uiThread {
                        loadInformation()
                    }
                }

            }
        }
    }

    override fun detachView() {
        // Set before the parent detaches so a pending retry sleeping in loadInformation sees it
        // and stops.
        isDetach = true
        super.detachView()
    }

    //private
    private val messageItem = MessageItem()
    /**
     * Tab order matters: index 1 is the slot replaceFragment swaps between the calendar and the
     * roulette view, and notifySelection reloads the fragment the adapter shows at the tab position.
     */
    private val content = mutableListOf(HomeItem(), calendarFragment, messageItem, MineItem())
    private val bottom = listOf(
        BottomNavigationItem(R.mipmap.icon_shouye_selected, "学习").setInactiveIconResource(R.mipmap.icon_shouye_normal).setActiveTextSize(10).setInActiveTextSize(10).setActiveColorResource(R.color.btn_tab_sel).setInActiveColorResource(R.color.btn_tab_unsel),
        BottomNavigationItem(R.mipmap.icon_kechengbiao_selected, "课程表").setInactiveIconResource(R.mipmap.icon_kechengbiao_normal).setActiveTextSize(10).setInActiveTextSize(10).setActiveColorResource(R.color.btn_tab_sel).setInActiveColorResource(R.color.btn_tab_unsel),
        BottomNavigationItem(R.mipmap.icon_xiaoxi_selected, "消息").setInactiveIconResource(R.mipmap.icon_xiaoxi_normal).setActiveTextSize(10).setInActiveTextSize(10).setActiveColorResource(R.color.btn_tab_sel).setInActiveColorResource(R.color.btn_tab_unsel).apply {
            setBadgeItem(TextBadgeItem().setBorderWidth(2).setBadgeMargin(0, 5, 10, 0).setBackgroundColor(
                Color.parseColor("#fff76f6f")).setTextColor(Color.WHITE).setText("").setHideOnSelect(false))
            // Starts from the app's cached message count, or 0 when the app or count is missing.
            // Later updates come through setUnreadMsg.
            setBadgeCount(DisposalApp.app?.mMsgCount?:0)//system msg
        },
        BottomNavigationItem(R.mipmap.icon_wode_selected, "我的").setInactiveIconResource(R.mipmap.icon_wode_normal).setActiveTextSize(10).setInActiveTextSize(10).setActiveColorResource(R.color.btn_tab_sel).setInActiveColorResource(R.color.btn_tab_unsel)
    )

    companion object {
        // Shared by every HomePresenter through the companion, so only one load is in flight: a
        // new call disposes the previous subscription before starting. callback gets (true, model,
        // null) on success or (false, null, errMsg) on failure.
        fun loadMine(callback:(Boolean, MineInfoResp?, String?)->Unit) {
            if (mDisposable?.isDisposed==false){
                mDisposable?.dispose()
            }
            mDisposable = null
            val observerImp = object : ObserverImp<MineInfoResp>() {
                override fun onErr(errCode: Int, errMsg: String) {
                    mDisposable?.dispose()
                    mDisposable = null
                    callback(false, null,errMsg)
                }

                override fun doNext(model: MineInfoResp) {
                    mDisposable?.dispose()
                    mDisposable = null
                    DisposalApp.app?.currentUser?.extraInfo=model
                    callback(true, model,null)
                    // Tags crash reports with the user's mobile and customer name. The string is
                    // built after callback has already run.
                    CrashReport.setUserId("${DisposalApp.app?.currentUser?.mobile}-"+model.customerInfo.customerName)
                }
            }
            mDisposable = requestApi({ it?.loadMine(makeCustomerIdMap("registrationId" to DisposalApp.app?.registrationID.toString())) } ,observerImp )
        }

        private fun <A> requestApi(request: (HttpService?) -> Observable<A>?, imp: ObserverImp<in A>): Disposable? {
            var observable: Observable<A>?
            try {
                // Fails at once with ExitException when the login is lost and this observer wants
                // API handling, so no request is sent.
                if (DisposalApp.app?.isLoginLose()==true && imp.shouldApiHandler) {
                    imp.onError(ExitException())
                    return null
                }
                observable = request(HttpManager.projectWorkHttpService)
                val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe(
                        { t ->
                            if (t == null) {
                                imp.onError(Throwable("连接错误"))
                            } else {
                                imp.onNext(t)
                            }
                        }
                ) { t: Throwable ->
                    mDisposable?.dispose()
                    mDisposable = null
                    imp.onError(t)
                }
                // A null disposable means request or the service gave no observable. It is reported
                // as a failure so the caller's callback still runs.
                if (disposable==null){
                    imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                    return null
                }
                else{
                    return disposable
                }
            } catch (e: Exception) {
                e.printStackTrace()
                imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                e.printStackTrace()
            }
            return null
        }

        private var mDisposable:Disposable?=null
        // Event code for unread-message count updates. For this code the event's obj must be an
        // Int.
        const val MSG_COUNT_REFRESH = 10086
    }
    override fun notifySelection(currentPosition: Int) {
        // currentPosition must be a valid index into content, 0 to 3.
        (adapter?.getItem(currentPosition) ?: content[currentPosition]).reload()
    }

    override fun replaceRoullete() {
        val dotArrayList = getDotArrayList()
        val currentDate = SafeLocalData.now()
        //找到最小的大于currentDate的值，如果有的话，选择当日
        val showDay = if (dotArrayList.isEmpty()) currentDate else (dotArrayList.firstOrNull { it.isEqual(currentDate) || it.isAfter(currentDate) } ?: currentDate)
        if (showFlag) {
            rouletteFragment?.setShowDay(showDay)
        } else {
            replaceFragment(calendarFragment, showDay)
        }
    }

    override fun notifyDataSetChange() {
        doAsync {
            uiThread {
                if (showFlag){
                    rouletteFragment?.notifyDot()
                }else{
                    calendarFragment.notifyDot()
                }
            }
        }
    }

    private fun getDotArrayList(): ArrayList<LocalDate> {
        val list = arrayListOf<LocalDate>()
        DisposalApp.app?.currentUser?.extraInfo?.courseDate?.forEach {
            list.add(LocalDate.parse(it))
        }
        // Sorted by epoch day so "first" and "last" searches over course dates follow calendar
        // order. LocalDate.parse expects ISO form like 2024-03-05 and throws on anything else.
        return arrayListOf(*list.sortedWith(compareBy { it.toEpochDay() }).toTypedArray())
    }

    override fun onViewComplete() {
        super.onViewComplete()
        // Registered when the view is ready and unregistered in onViewFinished, so badge events
        // only arrive while the view is live.
        EventBus.getDefault().register(this)
    }

    override fun onViewFinished() {
        super.onViewFinished()
        EventBus.getDefault().unregister(this)
    }

    override fun doUIEvent(event: UIMessageEvent) {
        super.doUIEvent(event)
        if (event.i != null) {
            event.apply {
                when (i) {
                    MSG_COUNT_REFRESH -> setUnreadMsg(obj as Int)
                }
            }
        }

    }

    fun setUnreadMsg(count: Int) {
        // Index 2 is the message tab in bottom.
        bottom[2].setBadgeCount(count) //msg
    }
    /**
     * Passing a CalendarFragment swaps in the roulette view at tab 1, and anything else puts the
     * calendar back. showFlag records which one is showing.
     */
    override fun replaceFragment(fragment: BaseFragment<*, *>, localDate: LocalDate?) {
        if (fragment is CalendarFragment) {
            // Unlike replaceRoullete, a null date picks the last course day on or after today, not
            // the first, and falls back to today.
            val showDay = localDate?: kotlin.run { val currentDate = SafeLocalData.now();return@run getDotArrayList().lastOrNull{it.isEqual(currentDate)||it.isAfter(currentDate)}?:currentDate }
            if (rouletteFragment != null) {
                rouletteFragment?.setShowDay(showDay)
            } else {
                rouletteFragment = RouletteFragment()
                rouletteFragment?.setShowDay(showDay)
            }
            // The roulette instance is created once and reused, so its state carries over across
            // swaps.
            adapter?.insertFragment(rouletteFragment!!, 1)
            showFlag = true

        } else {
            adapter?.insertFragment(calendarFragment, 1)
            showFlag = false
        }
    }

    override fun loadAdapter(supportFragmentManager: FragmentManager): BaseFrameAdapter? {
        if (adapter == null) {
            // Built once and cached, so later calls ignore a different FragmentManager.
            adapter = FragmentFrameAdapter(supportFragmentManager).apply { copyFragment(content) }
        }
        return adapter
    }

    override fun navigation(): List<BottomNavigationItem> {
        return bottom
    }

    override fun saveTodayEpochSecond(seconds: Long) {
        SharedPreferencesUtil.getInstance()?.putLong("todayMillis",seconds)
    }

    /**
     * A bound account, one with a non-null unionId, stores seconds so the check is not repeated
     * that day. Otherwise the view is asked to force a bind first. Errors are ignored.
     */
    override fun queryWechatBind(seconds: Long) {
        val imp = object : ObserverImp<WechatQueryResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
            }

            override fun doNext(model: WechatQueryResp) {
                if (model.unionId!=null){
                    SharedPreferencesUtil.getInstance()?.putLong("todayMillis",seconds)
                }else{
                    mView?.needWechatBindFirst()
                }
            }
        }

        var observable: Observable<WechatQueryResp>? = null
        try {
            // If building the request throws, observable stays null and the null-disposable branch
            // below reports the failure.
            observable = HttpManager.projectWorkHttpService?.queryBind(makeCustomerIdMap("platform" to "aihuaSchool"))
        } catch (e: Exception) {
        }
        try {
            if (DisposalApp.app?.isLoginLose()==true && imp.shouldApiHandler) {
                imp.onError(ExitException())
                return
            }
            val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe(
                    { t ->
                        if (t == null) {
                            imp.onError(Throwable("连接错误"))
                        } else {
                            imp.onNext(t)
                        }
                    }
            ) { t: Throwable -> imp.onError(t) }
            if (disposable==null){
                imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
            }
            else{
                // Tied to the presenter's subscriptions so it is cleared with them, unlike
                // loadMine's static disposable.
                addSubscribe(disposable)
            }
        } catch (e: Exception) {
            imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

}
