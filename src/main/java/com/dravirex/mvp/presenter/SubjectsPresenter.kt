/*
 * Loads the major-subject list and keeps two adapters in step: a title list of subjects and a
 * course list for the selected subject. loadSubjects runs when called directly or when the
 * registered refresh controller fires with true. On success it fills the title adapter, resets the
 * selection and selects position 0. That selection pushes the chosen subject's courses into the
 * course adapter. Clicking a title selects that position and hides the fake popup.
 */
package com.dravirex.mvp.presenter

import com.dravirex.adapter.SubjectsAdapter
import com.dravirex.adapter.TitlePanelAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.response.MajorSubjectBody
import com.dravirex.communication.response.MajorSubjectsResp
import com.dravirex.mvp.contract.SubjectsContract
import com.dravirex.scheduler.DisposalApp
import io.reactivex.disposables.Disposable

class SubjectsPresenter : RxPresenter<SubjectsContract.View>(), SubjectsContract.Presenter {

	private var refreshController: RefreshController? = null

	/**
	 * -1 means no selection; selectPosition ignores a position equal to this value.
	 */
	private var currentSelected = -1

	override fun setTitleAdapter(titleAdapter: TitlePanelAdapter?) {
		this.titleAdapter = titleAdapter
	}

	override fun getTitleAdapter(): TitlePanelAdapter? {
		// Created lazily, and the click listener is attached only here. An adapter set through
		// setTitleAdapter gets no listener from this class.
		if (titleAdapter == null) {
			titleAdapter = TitlePanelAdapter().apply {
				setOnItemClickListener { _, _, position ->
					selectPosition(position)
					mView?.showFakePop(false)
				}
			}
		}
		return titleAdapter
	}

	override fun registController(refreshController: RefreshController) {
		this.refreshController = refreshController
		// Only a true event reloads; false is ignored.
		refreshController.setRefreshEvent {
			if (it) loadSubjects()
		}
	}

	override fun loadSubjects() {
		mView?.showLoading()


		val imp = object : ObserverImp<MajorSubjectsResp>() {
			override fun onErr(errCode: Int, errMsg: String) {
				mView?.showError(errMsg)
				// The error path does not call disMissLoading; it ends the refresh as failed.
				refreshController?.finishRefresh(false)
			}

			override fun doNext(model: MajorSubjectsResp) {
				mView?.disMissLoading()
				refreshController?.finishRefresh(true, model.majorList)
				getTitleAdapter()?.setNewData(model.majorList)
				// Reset so selectPosition(0) is not skipped. For example, if 0 was selected before
				// the reload, the new courses would otherwise never reach the course adapter.
				currentSelected = -1
				selectPosition(0)
			}
		}
		var disposable: Disposable? = null
		// A failure while building the request becomes null, which leads to the
		// NullPointerException error path below.
		val observable = try { HttpManager.getProjectWorkHttpService()?.loadSubjects(makeCustomerIdMap()) } catch (e: Exception) { null }
		try {

			if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
				imp.onError(ExitException())
			} else {

				disposable = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe({ imp.onNext(it) }, { imp.onError(it) })
				if (disposable == null) {
					imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
				} else {
					addSubscribe(disposable)
				}
			}
		} catch (e: Exception) {
			imp.onError(NullPointerException("请求失败,请检查参数是否正确"))

			e.printStackTrace()
		}

	}


	/**
	 * 选择一个专业
	 * **/
	private fun selectPosition(position: Int) {
		// Negative positions and repeats of the current position are ignored.
		if (getTitleAdapter() == null) return
		if (position < 0) return
		if (currentSelected == position) return
		// Exactly the item at position is checked and every other MajorSubjectBody is unchecked;
		// items of other types are left alone.
		getTitleAdapter()!!.data?.forEachIndexed { i, body ->
			(body as? MajorSubjectBody)?.let {
				it.isChecked = (i == position)
			}
		}

		// Recorded before the cast, so a non-MajorSubjectBody item still counts as selected even
		// though the view and course list are not updated.
		currentSelected = position
		(getTitleAdapter()!!.getItem(position) as? MajorSubjectBody)?.let {
			// Passes the total number of titles, or 0 when the data is null.
			mView?.selectSubject(it, getTitleAdapter()!!.data?.size ?: 0)
			getAdapter()?.setNewData(it.courseList)
		}
	}

	private var adapter: SubjectsAdapter? = null

	override fun setAdapter(adapter: SubjectsAdapter?) {
		this.adapter = adapter
	}

	override fun getAdapter(): SubjectsAdapter? {
		// Creates and caches an adapter on first use if none was set.
		return adapter ?: (SubjectsAdapter().also { adapter = it })
	}

	private var titleAdapter: TitlePanelAdapter? = null
}
