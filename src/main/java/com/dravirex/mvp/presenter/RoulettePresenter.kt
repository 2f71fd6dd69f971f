/*
 * Drives a daily course schedule screen. It keeps a selected date and an optional day of the
 * month, and when either changes it asks the registered RefreshController to force a refresh. The
 * refresh event set in registerController loads that day's courses into a CourseAdapter. All three
 * requests follow one pattern: build the call inside a try, send ExitException when the login is
 * lost, or else subscribe through ScheduleObserverTransformer and keep the disposable with
 * addSubscribe. Results and errors reach the view through mView.
 */
package com.dravirex.mvp.presenter

import com.dravirex.adapter.CourseAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.request.CourseScheduleReq
import com.dravirex.communication.response.CourseFilesResp
import com.dravirex.communication.response.CourseScheduleDaily
import com.dravirex.mvp.contract.RouletteContract
import com.dravirex.scheduler.DisposalApp
import com.dravirex.utils.SafeLocalData
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class RoulettePresenter : RxPresenter<RouletteContract.View>(), RouletteContract.Presenter {
    private var adapter: CourseAdapter? = null
    private var refreshController: RefreshController? = null

    //当前日
    private var currentDayOfMonth = -1

    //当前选中的日期
    var mCurrentLocalDate: LocalDate? = null

    //改变之前的日期
    var mOldLocalDate: LocalDate? = null

    /**
     * 设置课表适配器
     */
    override fun setAdapter(adapter: CourseAdapter?) {
        this.adapter = adapter
    }

    /**
     * Creates the adapter on first use, so this never returns null even if setAdapter was never
     * called or was given null.
     */
    override fun getAdapter(): CourseAdapter {
        if (adapter == null)
            adapter = CourseAdapter()
        return adapter!!
    }

    /**
     * 选中日期
     */
    override fun selectDay(day: Int) {
        // Refreshes when a controller exists and the day differs from the stored one, or when the
        // old date kept by setShowDay is null or not equal to the current date; in that second
        // case the controller is not checked first.
        if ((currentDayOfMonth != day && refreshController != null) || mOldLocalDate?.isEqual(mCurrentLocalDate) != true) {
            currentDayOfMonth = day
            refreshController?.forceRefresh()
        }
    }


    /**
     * 比较上课时间
     * @param courseScheduleId 课程id
     * @param callback 是否达到上课时间
     */
    override fun compareTime(courseScheduleId: Long, callback: (Boolean) -> Unit) {
        //观察者
        val observer = object : ObserverImp<BaseStruct.BaseStructImpl>() {
            override fun doNext(model: BaseStruct.BaseStructImpl) {
                callback(true)
            }

            override fun onErr(errCode: Int, errMsg: String) {
                callback(false)
            }
        }
        // Exceptions while building the call and a null service both leave the observable null,
        // which the null-disposable check below reports as a failed request.
        val observable = try {
            HttpManager.projectWorkHttpService?.compareTime(mapOf("courseScheduleId" to courseScheduleId.toString()))
        } catch (e: Exception) {
            null
        }
        try {
            val isLoginLose = DisposalApp.app?.isLoginLose
            // With the login flagged as lost, the observer gets ExitException and no request is
            // made.
            if (isLoginLose == true && observer.shouldApiHandler)
                observer.onError(ExitException())
            else {
                val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())
                        ?.subscribe({ observer.onNext(it) }, { observer.onError(it) })
                // A null disposable means nothing was subscribed, so the observer's error path
                // still runs and the callback is not left waiting.
                if (disposable == null) observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
                else addSubscribe(disposable)
            }
        } catch (e: Exception) {
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    /**
     * 注册刷新控制器
     */
    override fun registerController(refreshController: RefreshController) {
        // This registered event is the only caller of refreshDayOfMonthData, so forceRefresh loads
        // nothing until a controller is registered here.
        this.refreshController = refreshController.apply {
            setRefreshEvent {
                refreshDayOfMonthData()
            }
        }
    }

    /**
     * 预习某一门课程的资料(弹出资源选择界面)
     */
    override fun previewResource(position: Int) {
        //显示加载框
        mView?.showLoading()
        //观察者
        val observer = object : ObserverImp<CourseFilesResp>() {
            override fun doNext(model: CourseFilesResp) {
                mView?.disMissLoading()
                mView?.popupResourcePanel(model.courseScheduleData)
            }

            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }
        }
        val observable = try {
            // The course id comes from the adapter item at position; any exception during that
            // lookup or while building the call yields a null observable.
            HttpManager.projectWorkHttpService?.loadResource(mapOf("courseScheduleId" to getAdapter().getItem(position)?.courseScheduleId.toString()))
        } catch (e: Exception) {
            null
        }
        try {
            val isLoginLose = DisposalApp.app?.isLoginLose
            if (isLoginLose == true && observer.shouldApiHandler)
                observer.onError(ExitException())
            else {
                val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())
                        ?.subscribe({ observer.onNext(it) }, { observer.onError(it) })
                if (disposable == null) observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
                else addSubscribe(disposable)
            }
        } catch (e: Exception) {
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    /**
     * 刷新某一天的课程
     */
    private fun refreshDayOfMonthData() {
        // Clears earlier subscriptions first, so only the request for the day being loaded stays
        // subscribed.
        unsubscribeAllRequest()
        //显示加载框
        mView?.showLoading()

        // Read once before the request, which also clamps currentDayOfMonth to the month's length.
        val currentLocalDate = this.currentLocalDate

        //观察者
        val observer = object : ObserverImp<CourseScheduleDaily>() {
            override fun doNext(model: CourseScheduleDaily) {
                // On success the lambda adds the date header, numbers the items, replaces the
                // adapter data and returns the selected date.
                refreshController?.finishRefresh(true, model.courseSchedule) { isRefresh: Boolean, data: List<CourseScheduleDaily.DailyItem>? ->
                    //显示日期
                    mView?.addHeader(data)
                    // 给每一项记录其下标
                    if (data != null) {
                        // Numbers items 0 to size-1; an empty list runs no iterations.
                        for (index in 0..data.size - 1) {
                            data[index].index = index
                        }
                    }
                    //设置新的数据源
                    getAdapter().setNewData(data)
                    //获取当前天
                    this@RoulettePresenter.currentLocalDate
                }
                mView?.disMissLoading()
            }

            override fun onErr(errCode: Int, errMsg: String) {
                refreshController?.finishRefresh(false)
                mView?.showError(errMsg)
            }
        }
        val observable = try {
            // The request carries the current user's customerId and the date formatted as a
            // four-digit year with zero-padded month and day.
            HttpManager.projectWorkHttpService?.courseDaily(CourseScheduleReq(
                    DisposalApp.app?.currentUser?.customerId,
                    currentLocalDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))).toMap())
        } catch (e: Exception) {
            null
        }
        try {
            val isLoginLose = DisposalApp.app?.isLoginLose
            if (isLoginLose == true && observer.shouldApiHandler)
                observer.onError(ExitException())
            else {
                val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())
                        ?.subscribe({ observer.onNext(it) }, { observer.onError(it) })
                if (disposable == null) observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
                else addSubscribe(disposable)
            }
        } catch (e: Exception) {
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }


    //获得当前选中的日期
    override val currentLocalDate: LocalDate get() {
        // With no date set yet, the result falls back to SafeLocalData.now().
        if (mCurrentLocalDate == null) {
            return SafeLocalData.now()
        }
        // A day of -1 means no day was picked after the last setShowDay, so the date is used as
        // given.
        if (currentDayOfMonth == -1) {
            return mCurrentLocalDate!!
        }
        var day = currentDayOfMonth
        //当月的最后一天月的长度
        val length = mCurrentLocalDate!!.lengthOfMonth()
        // Clamps an out-of-range day and stores it back: day 31 in a 30-day month becomes 30, and
        // currentDayOfMonth becomes 30 too.
        if (currentDayOfMonth > length) {
            day = length
            currentDayOfMonth = day
        }
        return LocalDate.of(mCurrentLocalDate!!.year, mCurrentLocalDate!!.monthValue, day)
    }

    //设置显示的日期
    override fun setShowDay(localDate: LocalDate) {
        // The old date is read before the new one is stored, so the comparison below sees the
        // previously shown day, clamped the same way; before any day was shown there is none.
        mOldLocalDate = mCurrentLocalDate?.let { currentLocalDate }
        mCurrentLocalDate = localDate
        // Showing the same date again changes nothing and starts no refresh.
        if (mOldLocalDate?.isEqual(localDate) == true) return
        // Clears any picked day so the getter returns the new date as given.
        currentDayOfMonth = -1
        mView?.setTimeValue(mCurrentLocalDate!!)
        // The result is discarded; with the day just reset to -1 the getter only returns
        // mCurrentLocalDate.
        currentLocalDate
        // Triggers the registered event, which loads the newly shown day.
        refreshController?.forceRefresh()
    }


}
