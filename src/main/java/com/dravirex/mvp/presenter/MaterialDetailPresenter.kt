/*
 * Fills the material list adapter from the screen's bundle, whose "data" entry holds either a list
 * of course files or a DataPackage. A list is turned straight into MaterialBody rows. A
 * DataPackage leads to a material-detail HTTP request keyed by its course and package ids, with
 * results and errors sent to the view through an ObserverImp. In both branches the title shown is
 * cut to at most seven characters.
 */
package com.dravirex.mvp.presenter

import com.dravirex.adapter.MaterialListAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.response.CourseFilesResp
import com.dravirex.communication.response.DataPackage
import com.dravirex.communication.response.MaterialBody
import com.dravirex.communication.response.MaterialResp
import com.dravirex.mvp.contract.MaterialDetailContract
import com.dravirex.scheduler.DisposalApp
import io.reactivex.Observable

class MaterialDetailPresenter : RxPresenter<MaterialDetailContract.View>(), MaterialDetailContract.Presenter {


    /**
     * Created on first read, so callers always get an adapter; assigning null makes the next read
     * build a fresh one.
     */
    override var adapter: MaterialListAdapter? = null
        get() {
            if (field == null) {
                field = MaterialListAdapter()
            }
            return field
        }

    override fun loadMaterail() {
        // Null when the entry is missing or is not a list, which sends control to the DataPackage
        // branch.
        val data = bundle()?.getSerializable("data") as? ArrayList<CourseFilesResp.CourseFiles>
        if (data == null) {
            val dataPackage = bundle()?.getSerializable("data") as? DataPackage
            if (dataPackage == null) {
                mView?.showError("无详情信息")
                return
            }
            var title = dataPackage.courseName
            // A title of length 7 or more is cut to its first seven characters: "Organic
            // Chemistry" becomes "Organic". Shorter titles are shown whole.
            mView?.setTitleText(if (title.length >= 7) title.substring(0, 7) else title)
            mView?.showLoading()
            val imp = object : ObserverImp<MaterialResp>() {
                override fun onErr(errCode: Int, errMsg: String) {
                    mView?.showError(errMsg)
                }

                override fun doNext(model: MaterialResp) {
                    // The loading indicator is dismissed only on success; the error path shows the
                    // message instead.
                    mView?.disMissLoading()
                    adapter?.setNewData(model.dataList)
                }

            }

            // Any exception while building the request becomes null, and the null check below then
            // reports the failure through imp.
            val observable: Observable<MaterialResp>? = try {
                HttpManager.projectWorkHttpService?.loadMaterialDetail(makeCustomerIdMap(Pair("courseId", dataPackage.courseId.toString()), Pair("packageId", dataPackage.packageId.toString())))
            } catch (e: Exception) {
                null
            }
            try {
                // When the login is marked lost and imp handles API errors, no request is sent and
                // an ExitException goes straight to onError.
                if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
                    imp.onError(ExitException())
                } else {
                    val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe({ imp.onNext(it) }, { imp.onError(it) })

                    // The disposable is null when the service or the observable is null.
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
        } else {
            // Files were handed over directly; show them without a request
            var title = bundle()?.getString("data_title") ?: ""
            mView?.setTitleText(if (title.length >= 7) title.substring(0, 7) else title)
            var result = arrayListOf<MaterialBody>()
            data.forEach {
                // Each row gets the full title, not the seven-character one shown on screen.
                result.add(MaterialBody(title, 0,it.coursewareId,it.coursewareName,it.coursewareUrl))
            }
            adapter?.setNewData(result)
        }
    }


}
