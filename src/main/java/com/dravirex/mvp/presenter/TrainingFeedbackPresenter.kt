/*
 * Sends a question error report. The adapter's fixed list of four categories supplies the report
 * type. reporting reads the question id from the bundle and derives the type from the adapter. It
 * then sends the errorReporting request through the same login check and subscription steps that
 * the other presenters use. Success shows a thank-you message and completes the view.
 */
package com.dravirex.mvp.presenter

import com.galvebex.baselibrary.utils.Debuger
import com.dravirex.adapter.FeedBackAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct.BaseStructImpl
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.base.http.requestApiOnError
import com.dravirex.base.http.requestApiOnNext
import com.dravirex.mvp.contract.TrainingFeedbackContract
import com.dravirex.scheduler.DisposalApp
import io.reactivex.Observable

class TrainingFeedbackPresenter : RxPresenter<TrainingFeedbackContract.View>(), TrainingFeedbackContract.Presenter {

    private var adapter: FeedBackAdapter? = null
    override fun reporting(detail: String) {
        // -1 is sent when there is no bundle or no "id" entry.
        val questionId = bundle()?.getLong("id", -1L) ?: -1L
        Debuger.print("questionId=====$questionId")
        // Takes the first key of sectionMap plus one, so a first key of 2 sends type 3; a null map
        // sends type 1.
        val type = (getAdapter()?.sectionMap?.keys?.first() ?: 0) + 1
        mView?.showLoading()
        val imp = object : ObserverImp<BaseStructImpl>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }

            override fun doNext(model: BaseStructImpl) {
                // The thank-you text goes out through showError, followed by complete.
                mView?.showError("感谢您的反馈~ 我们会更加严谨！")
                mView?.complete()
            }
        }
        var observable: Observable<BaseStructImpl>? = null
        try {
            // If this throws, the observable stays null and is reported as an error below.
            observable = HttpManager.getProjectWorkHttpService()?.errorReporting(mapOf<String, Any>("detail" to detail, "type" to type, "questionId" to questionId))
        } catch (e: Exception) {
        }

        try {
            // A lost login skips the request and passes an ExitException to the observer.
            if (DisposalApp.app?.isLoginLose() == true && imp.shouldApiHandler) {
                imp.onError(ExitException())
            } else {
                val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())
                                              ?.subscribe(requestApiOnNext(imp), requestApiOnError(imp))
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


    override fun setAdapter(adapter: FeedBackAdapter) {
        this.adapter = adapter
    }

    override fun getAdapter(): FeedBackAdapter? {
        if (this.adapter == null) {
            // The default categories are filled in only when the adapter is created here, not when
            // one is passed to setAdapter.
            this.adapter = FeedBackAdapter()
            adapter?.setNewData(arrayListOf("题干有误", "答案错误", "解析错误", "选项错误"))
        }
        return this.adapter
    }

}
