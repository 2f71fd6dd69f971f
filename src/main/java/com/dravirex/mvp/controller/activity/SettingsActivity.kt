/*
 * Shows the settings screen: it sets the title and back button, puts the presenter's adapter on
 * the list, and sends row clicks by position to actions. Row child clicks switch video autoplay
 * through the presenter and write the result back to the row and the current user's customer info.
 * Row clicks open the change-password or about screens, show a clear-cache dialog, or start a
 * version query. The screen also gets version data back through showUpdater and passes it to the
 * updater. Separate text views handle logout and the two license pages.
 */
package com.dravirex.mvp.controller.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvebex.baselibrary.adapter.BaseQuickAdapter
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.CleanUtils
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.adapter.SimpleItem
import com.dravirex.base.BaseAdapter
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.base.http.download.RxUpdater
import com.dravirex.communication.response.CustomerInfo
import com.dravirex.communication.response.VersionInfo
import com.dravirex.mvp.contract.SettingsContract
import com.dravirex.mvp.controller.propmt.CustomDialog
import com.dravirex.mvp.presenter.SettingsPresenter
import com.dravirex.scheduler.DisposalApp

import java.text.DecimalFormat

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 设置
 */
class SettingsActivity : BaseActivity<SettingsContract.View, SettingsContract.Presenter>(), SettingsContract.View {

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun initPresenter(): SettingsPresenter {
        return SettingsPresenter()
    }

    override fun configView() {
        findViewById<TextView>(R.id.title_component).text = "设置"
        findViewById<TextView>(R.id.return_click)?.drawableRes(R.mipmap.icon_zuojiantou)
        doOnBackPressedEvent(R.id.return_click)
        with(findViewById<RecyclerView>(R.id.recyclerView)){
            // If the presenter or its adapter is null, the list gets no adapter and none of the
            // listeners below are attached.
            adapter = getMPresenter()?.getAdapter()?.apply {
                setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Child-click positions count header views, so one is taken away when any
                        // header exists; with one header, position 1 becomes row 0.
                        val realPosition = if(adapter.getHeaderLayoutCount() > 0) position -1  else position
                        Debuger.print("setItemClick${realPosition}  posi:${position}")
                        when(realPosition){
                            0 -> {
                                // The presenter gets the new checked state and hands it to this
                                // callback, which updates the row model before refreshing it.
                                getMPresenter()?.setVideoAuto { check ->
                                    (adapter.getItem(realPosition) as? SimpleItem)?.checked = check
                                    // with runs even when the customer info is null: the safe cast
                                    // then skips the flag (1 on, 0 off), but the row refresh still
                                    // runs.
                                    with(DisposalApp.app?.currentUser?.extraInfo?.customerInfo){
                                        (this as? CustomerInfo)?.isVideoAuto = if(check) 1 else 0
                                        (adapter as? BaseAdapter<*>)?.notifyIdsItemSetChange(realPosition, 0)
                                    }
                                }
                            }
                        }

                    }

                })
                // These positions are used as given, with no header adjustment.
                setOnItemClickListener { adapter, view, position ->
                    when(position){
                        1->{
                            val activity: Activity = this@SettingsActivity
                            val intent = AnkoInternals.createIntent(activity, ChangePasswordActivity::class.java, arrayOf<Pair<String, Any?>>())
                            // SINGLE_TOP reuses the target activity if it is already on top of the
                            // task instead of stacking another copy.
                            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                            // The returned result is not acted on; the call only opens the
                            // screen through the result helper.
                            RxActivityResult.on(activity).startIntent(intent).subscribe { }
                        }
                        2->{

                            //清理缓存
                            CustomDialog.Builder(this@SettingsActivity)
                                .setContentView(R.layout.dialog_common_layout)
                                .setText(R.id.tv_title,"清除缓存")
                                .setText(R.id.tv_content,loadSize())
                                .addAction(R.id.tv_left,"取消"){}
                                .addAction(R.id.tv_right,"确认"){
                                    // The size shown was computed when the dialog was built;
                                    // confirming clears external cache, internal cache and
                                    // internal files, in that order, without updating the text.
                                    CleanUtils.cleanExternalCache()
                                    CleanUtils.cleanInternalCache()
                                    CleanUtils.cleanInternalFiles()
                                }
                                .show()
                        }
                        3->{

                            val activity: Activity = this@SettingsActivity
                            val intent = AnkoInternals.createIntent(activity, AboutUsActivity::class.java, arrayOf<Pair<String, Any?>>())
                            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                            RxActivityResult.on(activity).startIntent(intent).subscribe { }
                        }
                        4->{
                            // Version data reaches this screen through showUpdater.
                            getMPresenter()?.queryVersion()

                        }
                    }
                }
            }


        }

    findViewById<TextView>(R.id.exit).setOnClickListener {
            // If the app instance is null, the tap does nothing.
            DisposalApp.app?.exitLogin()
    }

        findViewById<TextView>(R.id.user_license).setOnClickListener {
            // The two license links open the same activity and differ only in the "type" extra,
            // "1" here and "2" below.
            val intent = Intent(this,LicenseViewActivity::class.java)
            intent.putExtra("type","1")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.privileged).setOnClickListener {
            val intent = Intent(this,LicenseViewActivity::class.java)
            intent.putExtra("type","2")

            startActivity(intent)
        }
    }


    /**
     * Converts the total cache size from bytes to megabytes with two decimals and no grouping:
     * 1,572,864 bytes gives "1.50MB", and 0 gives "0.00MB".
     */
    fun loadSize( ):String{
        val cacheSize = CleanUtils.getTotalCacheSize()
        return StringBuffer().append("${DecimalFormat("###0.00").format(cacheSize / (1024 * 1024f ))}")
            .append("MB")
            .toString()
    }

    /**
     * Passes the version info with this activity as context to RxUpdater.autoUpdate, which handles
     * the update flow.
     */
    override fun showUpdater(versionData: VersionInfo) {
        //检测版本
        RxUpdater.autoUpdate(this,versionData)
    }

}
