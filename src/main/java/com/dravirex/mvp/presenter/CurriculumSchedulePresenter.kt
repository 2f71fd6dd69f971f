/*
 * Loads a course's schedule over HTTP, derives attendance counts, and turns the lesson list into a
 * date-grouped timeline for the schedule adapter and view. Every network call builds an Observable
 * from HttpManager.projectWorkHttpService and passes it with an ObserverImp to request, which
 * either reports an exit error, fails at once when there is no Observable, or subscribes and
 * registers the Disposable. loadSchedule post-processes the response on a background thread with
 * doAsync and touches the view, refresh controller and adapter only inside uiThread. The adapter
 * is shared state: loadSchedule fills it and loadResource reads an item from it by position.
 */
package com.dravirex.mvp.presenter

import com.dravirex.adapter.ScheduleAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.response.CourseFilesResp
import com.dravirex.communication.response.CourseScheduleResp
import com.dravirex.communication.response.CourseSubjectsBody
import com.dravirex.communication.response.ScheduleBody
import com.dravirex.mvp.contract.CurriculumScheduleContract
import com.dravirex.scheduler.DisposalApp
import com.dravirex.utils.SafeLocalData
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class CurriculumSchedulePresenter : RxPresenter<CurriculumScheduleContract.View>(), CurriculumScheduleContract.Presenter {

    private var adapter: ScheduleAdapter? = null

    internal var refreshController: RefreshController? = null

    /**
     * Hooks the refresh controller so that a refresh event carrying true reloads the schedule,
     * while false events are ignored. The controller is kept so that loadSchedule can report the
     * refresh outcome later.
     */
    override fun registController(refreshController: RefreshController) {
        this.refreshController = refreshController
        refreshController.setRefreshEvent {
            if (it) {
                loadSchedule()
            }
        }
    }

    override fun setAdapter(adapter: ScheduleAdapter) {
        this.adapter = adapter
    }

    /**
     * Creates an empty adapter lazily if setAdapter was never called, so later callers get the
     * same instance.
     */
    override fun getAdapter(): ScheduleAdapter {
        if (adapter == null) adapter = ScheduleAdapter()
        return adapter!!
    }

    /**
     * Asks the server about the given schedule id and reports true when a response reaches doNext
     * and false when onErr runs.
     */
    override fun compareTime(courseScheduleId: Long, function: (Boolean) -> Unit) {
        val imp = object : ObserverImp<BaseStruct.BaseStructImpl>() {
            override fun onErr(errCode: Int, errMsg: String) {
                function.invoke(false)
            }

            override fun doNext(model: BaseStruct.BaseStructImpl) {
                function.invoke(true)
            }
        }
        // A service call that throws while the request is being built becomes null, which request
        // then reports as a failure.
        val observable = try {
            HttpManager.projectWorkHttpService
                ?.compareTime(mapOf("courseScheduleId" to courseScheduleId.toString()))
        } catch (e: Exception) {
            null
        }
        request(observable, imp)
    }

    override fun loadSchedule() {
        // The course arguments must be stored under the key "data" as a CourseSubjectsBody before
        // this runs.
        val data = bundle()?.getSerializable("data") as CourseSubjectsBody
        mView?.showLoading()
        val imp = object : ObserverImp<CourseScheduleResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
                refreshController?.finishRefresh(false)
            }

            override fun doNext(model: CourseScheduleResp) {
                mView?.disMissLoading()
                doAsync {
                    // Attended lessons are counted only when hasCourse is 1. A lesson counts when
                    // scheduleStatus is 3 and attendFlag is 1, so five lessons with two such
                    // lessons give allCourse 5 and attendCourse 2. Otherwise allCourse is still
                    // the list size, but attendCourse and percent are set to zero.
                    if (data.hasCourse == 1) {
                        model.allCourse = model.courseList.size
                        model.attendCourse = 0
                        for (item in model.courseList) {
                            if (item.scheduleStatus == 3 && item.attendFlag == 1)
                                model.attendCourse++
                        }
                        // percent comes from the course body, truncated by toInt, and not from the
                        // counts above.
                        model.percent = data.completePercent.toInt()
                    } else {
                        model.allCourse = model.courseList.size
                        model.attendCourse = 0
                        model.percent = 0
                    }
                    // The list is built here on the background thread, and only the finished list
                    // is handed to the UI.
                    val list = list(model)
                    uiThread {
                        mView?.scheduleStatusRefresh(model)
                        refreshController?.finishRefresh(true, list)
                        getAdapter()?.setNewData(list)
                    }
                }
            }
        }
        val observable = try {
            HttpManager.projectWorkHttpService
                ?.course(makeCustomerIdMap("courseId" to data.courseId.toString()))
        } catch (e: Exception) {
            null
        }
        request(observable, imp)
    }

    /** 未登录时直接返回退出错误，否则订阅请求并在无法订阅时回调失败 */
    private fun <T> request(observable: Observable<T>?, imp: ObserverImp<T>) {
        try {
            // When the app has lost its login and this observer is marked for API handling, no
            // request is made and an ExitException is reported instead.
            if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
                imp.onError(ExitException())
            } else {
                @Suppress("UNCHECKED_CAST")
                val disposable: Disposable? = observable
                    ?.compose(ScheduleObserverTransformer.instance as ObservableTransformer<T, T>)
                    ?.subscribe({ imp.onNext(it) }, { imp.onError(it) })
                // A null Observable gives a null Disposable, so a missing service or a failed
                // request build is reported as an error rather than dropped.
                if (disposable == null) {
                    imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                } else {
                    // Registers the subscription with the presenter base through addSubscribe.
                    addSubscribe(disposable)
                }
            }
        } catch (e: Exception) {
            imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    /**
     * Sorts lessons by classEndTime, marks finished ones against SafeLocalData.nowTime, groups
     * them by end date and sets per-item flags for the timeline. A lesson is completed when its
     * date is before today, or when it is today and its end time has passed. Each day is recorded
     * as a TransData at its first index. That item gets firstItem and isStart, and the item before
     * it gets isEnd.
     */
    internal fun list(model: CourseScheduleResp): List<ScheduleBody> {
        // Every classEndTime must match yyyy-MM-dd HH:mm:ss, otherwise parsing throws and the
        // whole list fails.
        val sorted = model.courseList.sortedBy { LocalDateTime.parse(it.classEndTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) }
        if (sorted.isNullOrEmpty()) return sorted
        var date: LocalDate? = null
        val nowTime = SafeLocalData.nowTime()
        val now = nowTime.toLocalDate()
        // end is the date of the latest lesson, and every lesson on that date gets isLastIndex.
        val end: LocalDate = LocalDateTime.parse(sorted[sorted.size - 1].classEndTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toLocalDate()
        val tempList = mutableListOf<TransData>()
        sorted.indices.forEach {
            val item = sorted[it]
            val classEnd = LocalDateTime.parse(item.classEndTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            val today = classEnd.toLocalDate()
            if (now.isEqual(today)) {
                if (nowTime.isAfter(classEnd)) {
                    item.completed = true
                }
            } else if (now.isAfter(today)) {
                item.completed = true
            }
            if (date == null) {
                item.firstItem = true
                tempList.add(TransData(index = it, complete = false))
                item.isStart = true
                date = today
            } else {
                if (today.isEqual(date) != true) {
                    item.firstItem = true
                    tempList.add(TransData(index = it, complete = false))
                    item.isStart = true
                    sorted[it - 1].isEnd = true
                    date = today
                }
            }
            if (today.isEqual(end)) item.isLastIndex = true
            if (it == sorted.size - 1) item.isEnd = true //最后一项
        }
        // A group's complete flag is taken from the completed flag of its first item.
        for (item in tempList) {
            var i = 0
            while (i <= sorted.size - 1) {
                if (i == item.index && sorted[i].completed)
                    item.complete = true
                i++
            }
        }
        if (sorted.size - 1 < tempList.size - 1) return emptyList()
        // Walks the group starts in order. Each start gets the previous day's complete as
        // preComplete and the next day's as nextComplete, and both are copied over the rest of its
        // day. Example: days of 2, 1 and 2 lessons start at 0, 2 and 3 with complete true, true,
        // false. Item 0 gets nextComplete true, and items 1 and 2 copy it. Then item 2 is
        // rewritten to pre true, next false, and item 3 copies that. Item 4 gets pre true.
        for (i in 0..sorted.size - 1) {
            for (j in 0..tempList.size - 1) {
                val last = j - 1
                val index = tempList[j].index
                //最后一项特殊处理一下
                if (index <= i) {
                    if (index == i) {
                        if (last >= 0) {
                            sorted[i].preComplete = tempList[last].complete
                        }
                        if (j + 1 <= tempList.size) {
                            // The last group has no following group, so its nextComplete is left
                            // unchanged; its preComplete is copied to the rest of the last day.
                            if (j + 1 == tempList.size) {
                                for (k in i + 1..sorted.size - 1) sorted[k].preComplete = sorted[i].preComplete
                                continue
                            }
                            val next = j + 1
                            val nextI = tempList[next].index
                            val nextComplete = tempList[next].complete
                            sorted[i].nextComplete = nextComplete
                            if (nextI >= i && i <= nextI) {
                                // The range includes nextI, the next day's first item, but that
                                // item is rewritten when the outer loop reaches it.
                                for (k in i..nextI) {
                                    if (k != i) {
                                        sorted[k].preComplete = sorted[i].preComplete
                                        sorted[k].nextComplete = sorted[i].nextComplete
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return sorted
    }

    /**
     * Fetches the files of the schedule item at position in the adapter and passes
     * courseScheduleData to the callback. On error only the view is told, and the callback is not
     * called.
     */
    override fun loadResource(position: Int, function: (ArrayList<CourseFilesResp.CourseFiles>) -> Unit) {
        mView?.showLoading()
        val imp = object : ObserverImp<CourseFilesResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }

            override fun doNext(model: CourseFilesResp) {
                mView?.disMissLoading()
                function.invoke(model.courseScheduleData)
            }
        }
        val observable = try {
            HttpManager.projectWorkHttpService?.loadResource(
                mapOf(
                    "courseScheduleId" to getAdapter()?.getItem(position)?.courseScheduleId.toString()
                )
            )
        } catch (e: Exception) {
            null
        }
        request(observable, imp)
    }

    /**
     * One instance per distinct end date: index is the position of that day's first lesson in the
     * sorted list, and complete mirrors that lesson's completed flag.
     */
    data class TransData(val index: Int, var complete: Boolean)
}
