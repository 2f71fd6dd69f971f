/*
 * Loads the customer's study materials and shows them as a row of titles with a list of materials
 * for the chosen title. One request fills the title adapter. A title is selected either right
 * after loading or by a click. Selecting it marks it checked, tells the view, and fills the
 * material adapter with its data packages. currentSelected makes a repeated selection of the same
 * title do nothing.
 */
package com.dravirex.mvp.presenter

import com.dravirex.adapter.LearnMaterialAdapter
import com.dravirex.adapter.TitlePanelAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.requestApi
import com.dravirex.communication.response.MajorMaterialBody
import com.dravirex.communication.response.MajorMaterialResp
import com.dravirex.mvp.contract.LearnMaterialContract

class LearnMaterialPresenter : RxPresenter<LearnMaterialContract.View>(), LearnMaterialContract.Presenter {

    private var adapter: LearnMaterialAdapter? = null
    private var titleAdapter: TitlePanelAdapter? = null

    private var currentSelected = -1

    override fun setAdapter(adapter: LearnMaterialAdapter) {
        this.adapter = adapter
    }

    override fun getAdapter(): LearnMaterialAdapter? {
        if (this.adapter == null) {
            this.adapter = LearnMaterialAdapter()
        }
        return this.adapter
    }

    override fun setTitleAdapter(titleAdapter: TitlePanelAdapter) {
        this.titleAdapter = titleAdapter
    }

    override fun getTitleAdapter(): TitlePanelAdapter? {
        if (this.titleAdapter == null) {
            this.titleAdapter = TitlePanelAdapter()
            // Only a title adapter created here gets this listener. One passed to setTitleAdapter
            // gets none.
            this.titleAdapter!!.setOnItemClickListener { adapter, view, position ->
                selectPosition(position)
                getMView()?.showFakePop(false)
            }
        }
        return this.titleAdapter
    }

    override fun loadResource() {
        requestApi(
                { HttpManager.getProjectWorkHttpService()?.queryMaterial(makeCustomerIdMap()) },

                object : ObserverImp<MajorMaterialResp>() {
                    override fun onErr(errCode: Int, errMsg: String) {
                        getMView()?.showError(errMsg)
                    }

                    override fun doNext(model: MajorMaterialResp) {
                        getMView()?.disMissLoading()
                        // New titles are loaded first, then the first one is selected afresh, which
                        // fills the material list.
                        getTitleAdapter()?.setNewData(model.majorList)
                        // Resetting to -1 makes selectPosition(0) run even when index 0 was
                        // already selected before the reload.
                        currentSelected = -1
                        selectPosition(0)
                    }
                }
        )
    }


    private fun selectPosition(position: Int) {
        if (getTitleAdapter() == null) return
        if (position < 0) return
        if (currentSelected == position) return

        // The chosen title gets isChecked true and every other title gets false, so at most one is
        // marked.
        getTitleAdapter()!!.data?.let {
            for (i in it.indices) {
                (it[i] as MajorMaterialBody).isChecked = i == position
            }
        }

        // The index is stored before the item lookup. An index with no MajorMaterialBody therefore
        // still counts as selected, and selecting it again is ignored.
        currentSelected = position

        val body = getTitleAdapter()!!.getItem(position) as? MajorMaterialBody
                ?: return
        // The view receives the chosen body and the number of titles, which is 0 when the data is
        // null.
        getMView()?.selectSubject(body, getTitleAdapter()!!.data?.size ?: 0)
        getAdapter()?.setNewData(body.dataPackage)
    }

}
