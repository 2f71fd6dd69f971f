/*
 * Downloads a file through the presenter and shows it, first in a TBS reader view and otherwise as
 * HTML in a web view. configView builds the screen and adds the reader view in code, and initData
 * then starts the download. The presenter reports back through updateProgress, failed or openFile.
 * The reader view is kept in a nullable field, which onDestroy stops and clears.
 */
package com.dravirex.mvp.controller.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import com.galvebex.baselibrary.alias.pathExtension
import com.galvebex.baselibrary.alias.stringByDeletingPathExtension
import com.galvebex.baselibrary.schedule.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.views.drawableRes
import com.tencent.smtt.sdk.TbsReaderView
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.mvp.contract.PreviewContract
import com.dravirex.mvp.presenter.PreviewPresenter
import com.dravirex.widget.WebContentWrap
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_x5_simple.*
import java.io.File

class PreviewController : BaseActivity<PreviewContract.View, PreviewContract.Presenter>(),
        PreviewContract.View, TbsReaderView.ReaderCallback {

    override fun initPresenter(): PreviewPresenter = PreviewPresenter()

    override fun getLayoutId(): Int = R.layout.activity_x5_simple

    override fun configView() {
        title_component.text = "文件下载中"
        progressBar.max = 100
        left_txt.drawableRes(R.mipmap.icon_zuojiantou)
        doOnBackPressedEvent(left_component)
        Observable.empty<Any>()
                .bindUntilEvent(this@PreviewController, Lifecycle.Event.ON_STOP)
                .subscribe {
                    mPresenter?.release()
                }.toString()

        // The reader view gets a fixed id because the ConstraintSet below can only refer to
        // children by id.
        mTbsReaderView = TbsReaderView(this@PreviewController, this@PreviewController).apply {
            id = R.id.bannerContainer
        }

        root_constraint.addView(mTbsReaderView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)

        // The set is cloned after addView so it contains the new child, and applyTo then pins all
        // four of its edges to the parent.
        var set = ConstraintSet()
        set.clone(root_constraint)
        mTbsReaderView?.let {
            set.connect(it.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            set.connect(it.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            set.connect(it.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(it.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            set.applyTo(root_constraint)
        }
    }

    private var mTbsReaderView: TbsReaderView? = null

    override fun onCallBackAction(what: Int?, obj: Any?, extra: Any?) {
    }

    override fun initData() {
        mPresenter?.beganDownload()
    }

    /**
     * Returns true only when the file is shown, either in the reader or as HTML. When tryLocal is
     * true, a failure just returns false and does not show the unsupported-type page.
     */
    override fun openFile(bundle: Bundle, extension: String,tryLocal: Boolean): Boolean {
        Debuger.print("extension:${extension}")
        //启动X5内核查看
        val file = File(bundle.getString("filePath", ""))
        if (file.exists()) {
            // The intent's name extra takes precedence over the bundle's fileName, which falls
            // back to "No Name".
            var fileTitle = intent.getStringExtra("name")
            if (fileTitle == null) {
                fileTitle = bundle.getString("fileName", "No Name")
            }
            // preOpen decides by extension whether the reader can handle the file, and only then
            // is openFile called with the same bundle.
            if (mTbsReaderView?.preOpen(extension, false) == true) {
                setFileTitleText(fileTitle)
                Debuger.print("name:${fileTitle}")
                mTbsReaderView?.openFile(bundle)
            } else {
                // Fall back to rendering the file as HTML in the web view
                try {
                    webView.visibility = View.VISIBLE

                    val plainTextHtml = mPresenter?.convertToHtmlString(file, extension)
                    // A null or empty conversion result is treated like an unsupported type.
                    if (TextUtils.isEmpty(plainTextHtml)) {
                        if (!tryLocal) notSupport()
                        return false
                    }
                    Debuger.print("plainTextHtml===>${plainTextHtml}")
                    webView.loadDataWithBaseURL("",plainTextHtml,"text/html","utf-8","")
                    setFileTitleText(fileTitle)
                    // The reader view and progress bar are hidden so that only the web view with
                    // the HTML stays visible.
                    mTbsReaderView?.visibility = View.GONE
                    progressBar.visibility = View.GONE
                }catch (e: Exception){
                    if (!tryLocal) notSupport()
                    e.printStackTrace()
                    return false
                }
            }
            // Both successful paths reach this line and fill the bar.
            progressBar.progress = 100
            return true
        } else {
            if (!tryLocal) notSupport()
            return false
        }
    }

    /**
     * Shortens long titles to the first six characters of the base name. For example,
     * "reportsummary.pdf" has the base name "reportsummary" (13 characters), which gives "report"
     * plus "..." plus the extension. A base name of six characters or fewer keeps the full title.
     */
    private fun setFileTitleText(fileTitle:String){
        var titleText:String ?= null
        val extension = fileTitle.pathExtension()
        val fileName = fileTitle.stringByDeletingPathExtension()
        if ((fileName?.length ?: 0) > 6){
            if (TextUtils.isEmpty(extension)) {
                titleText = fileName!!.substring(0,6)
            } else {
                titleText = fileName!!.substring(0,6) + "..." + extension
            }
        }else titleText = fileTitle
        title_component.text = titleText
    }

    /**
     * Puts the screen into a final state by hiding the reader and progress bar and showing a
     * centered message page in the web view.
     */
    private fun notSupport() {
        title_component.text = "不支持的文件类型"
        Debuger.print("不支持的文件类型")
        progressBar.progress = 100
        progressBar.visibility = View.GONE
        webView.visibility = View.VISIBLE
        mTbsReaderView?.visibility = View.GONE

        webView.loadDataWithBaseURL("", WebContentWrap.wrap("<div align=\"center\"><p>不支持的文件格式</p></div>"), "text/html", "utf-8", "")
    }

    override fun updateProgress(progress: Int) {
        Debuger.print("下载进度:${progress}%")
        // Progress values are read against the max of 100 set in configView.
        progressBar.progress = progress
    }

    override fun failed() {
        title_component.text = "下载失败"
        ToastUtils.showShort("文件无法打开,下载失败")
        // The bar is filled and then hidden, so no partial progress stays on screen after a
        // failure.
        progressBar.progress = 100
        progressBar.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reader is stopped after the superclass teardown, and the field is cleared so the
        // view is no longer referenced.
        mTbsReaderView?.onStop()
        mTbsReaderView = null
    }
}
