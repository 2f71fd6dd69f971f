/*
 * Shows the user's profile header and a horizontal strip of recent study records on top of a list
 * whose adapters both come from the presenter. configView inflates the header, wires its buttons
 * to photo picking and activity launches, gives the strip a click handler that enters live rooms,
 * and adds the header to the main adapter. initData fills the header from the current user's
 * extraInfo and sets isCreated. From then on, onShow fetches fresh data through HomePresenter
 * before refreshing, while reload refreshes without fetching.
 */
package com.dravirex.mvp.controller.fragment

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.SpannableStringUtils
import com.galvebex.baselibrary.views.keyboard.util.StatusBarHeightUtil
import com.dravirex.R
import com.dravirex.base.context.BaseFragment
import com.dravirex.communication.response.MineInfoResp
import com.dravirex.communication.response.StudyRecord
import com.dravirex.mvp.contract.MineContract
import com.dravirex.mvp.controller.activity.AppScopeActivity
import com.dravirex.mvp.controller.activity.LearnMaterialActivity
import com.dravirex.mvp.controller.activity.SettingsActivity
import com.dravirex.mvp.controller.activity.SubjectsActivity
import com.dravirex.mvp.controller.activity.live.LiveRoomController
import com.dravirex.mvp.presenter.HomePresenter
import com.dravirex.mvp.presenter.MinePresenter
import com.dravirex.scheduler.DisposalApp
import com.dravirex.utils.PictureSelectorObserver
import com.dravirex.widget.GlideUtil
import com.dravirex.widget.ImagePathCutter

import kotlin.Pair

import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.android.synthetic.main.header_mine.view.*

import org.jetbrains.anko.internals.AnkoInternals

class MineItem : BaseFragment<MineContract.View, MineContract.Presenter>(), MineContract.View {

    override fun initPresenter(): MinePresenter = MinePresenter()

    override fun configView() {
        top_parallax.layoutParams.height = StatusBarHeightUtil.getStatusBarHeight(window.context)
        recyclerView.run {
            // If the presenter is null, no adapter is set and no header exists, so refreshInfo
            // later returns early.
            adapter = mPresenter?.getAdapter()?.apply {
                // Passing the list as parent with attachToRoot false gives the header the list's
                // layout params; addHeaderView attaches it afterwards.
                val view = LayoutInflater.from(this@run.context).inflate(R.layout.header_mine, this@run, false)
                // Each listener sits in its own try, so an exception while wiring one view leaves
                // the others wired.
                try {
                    view.profile?.setOnClickListener {
                        pickProfilePhoto(view.profile)
                    }
                } catch (e: Exception) {

                }
                try {
                    view.shadow1?.setOnClickListener { startSubjects() }
                } catch (e: Exception) {

                }
                try {
                    view.shadow2?.setOnClickListener { startLearnMaterial() }
                } catch (e: Exception) {

                }
                try {
                    view.settings?.setOnClickListener {
                        startSettings()
                    }
                } catch (e: Exception) {

                }
                try {
                    view.findViewById<RecyclerView>(R.id.horizontal)?.run {
                        adapter = mPresenter?.getRecentAdapter()?.apply {
                            setActivity(requireActivity())
                            setEmptyView(R.layout.placeholder_empty_state, this@run)
                            // Non-StudyRecord items are ignored. An empty playBackStatus or any
                            // value other than "100" enters with liveLessonAccessCode and 1. For
                            // example, playBackStatus "100" calls enterRoom(activity, liveRoomId,
                            // 4).
                            setOnItemClickListener { adapter, view, position ->
                                val item = adapter.getItem(position)
                                val studyRecord = (item as? StudyRecord) ?: return@setOnItemClickListener
                                if(TextUtils.isEmpty(studyRecord.playBackStatus)) {
                                    LiveRoomController.enterRoom(this@MineItem.getBaseActivity()!!,studyRecord.liveLessonAccessCode,1)
                                }else if(studyRecord.playBackStatus.equals("100")) {
                                    LiveRoomController.enterRoom(this@MineItem.getBaseActivity()!!,studyRecord.liveRoomId,4)
                                }else {
                                    LiveRoomController.enterRoom(this@MineItem.getBaseActivity()!!,studyRecord.liveLessonAccessCode,1)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {

                }
                addHeaderView(view)
                // A click on any row of the main list opens AppScopeActivity, and its result is
                // not used.
                setOnItemClickListener { adapter, view, position ->
                    val intent = startForResult<AppScopeActivity>()
                    intent?.subscribe {
                    }
                }
            }
        }
    }

    // Launches T from this fragment for a result; null while the fragment has no activity
    private inline fun <reified T : Activity> startForResult() =
        activity?.let { context ->
            RxActivityResult.on(this).startIntent(AnkoInternals.createIntent(context, T::class.java, emptyArray<Pair<String, Any?>>()))
        }

    /**
     * The first selected item goes to presenter.modify, and its callback's file is then drawn as a
     * circular avatar into the same view.
     */
    private fun pickProfilePhoto(imageView: ImageView) {
        PictureSelectorObserver.create(requireActivity(), {
            imageView.run {
                mPresenter?.modify(it[0], true) {
                    GlideUtil.intoCircleView(imageView, it.absolutePath)
                }
            }
        }, camera = true, crop = true, square = true)
    }

    private fun startSubjects() {
        startForResult<SubjectsActivity>()?.run {
            subscribe {

            }
        }
    }

    private fun startLearnMaterial() {
        startForResult<LearnMaterialActivity>()?.run {
            subscribe {

            }
        }
    }



    private fun startSettings() {
        startForResult<SettingsActivity>()?.run {
            subscribe {

            }
        }
    }

    private fun uploadSigninData(result: String?) {
        Debuger.print(result)
        mPresenter?.uploadScanSignin(result)
    }

    /**
     * This stays false until initData has run, so an onShow before the first initData does not
     * fetch.
     */
    private var isCreated = false

    override fun onShow(needInvalidate: Boolean) {
        super.onShow(needInvalidate)
        if (isCreated) {
            // On success, the refresh reads the current user's extraInfo again rather than any
            // value from the callback.
            HomePresenter.loadMine { ok, _, _ ->
                if (ok) refreshInfo(DisposalApp.getApp()?.getCurrentUser()?.extraInfo)
            }
        }
    }

    override fun reload() {
        refreshInfo(DisposalApp.getApp()?.getCurrentUser()?.extraInfo)
    }

    private fun refreshInfo(mineInfo: MineInfoResp?) {
        mineInfo ?: return
        // This trims the shared list in place to its first five records. With 8 records, the
        // subList view is copied first because it is backed by the same list, and clearing before
        // the copy would empty it. The copy's 5 records are then added back.
        if((mineInfo.studyRecord?.size?:0)>5) {
            val subList = mineInfo.studyRecord!!.subList(0,5)
            val firstFive = subList.toMutableList()
            mineInfo.studyRecord!!.clear()
            firstFive.run {
                mineInfo.studyRecord!!.addAll(this)
            }
        }
        mPresenter?.getAdapter()?.run {
            // The header is the first child of headerLayout, and the method returns when no header
            // has been added.
            val header = kotlin.run { if (headerLayoutCount > 0) headerLayout?.getChildAt(0) else null } ?: return
            header.name?.text = mineInfo.customerInfo?.customerName
            // The text is "坚持学习" followed by the study count and "天".
            header.study_count?.text = SpannableStringUtils.Builder().append("坚持学习").append("${mineInfo.customerInfo?.studyCount}天").setForegroundColor(Color.parseColor("#F76F6F")).create()
            // The stored headImg is expanded to a full path, and pic_morentouxiang is passed as
            // the fallback image.
            GlideUtil.intoCircleView(header.profile, ImagePathCutter.getFullPath(mineInfo.customerInfo?.headImg), false, R.mipmap.pic_morentouxiang,false)
            mPresenter?.getRecentAdapter()?.run {
                // This replaces the strip's data with the trimmed list.
                setNewData(mineInfo.studyRecord)
            }
        }
    }

    override fun initData() {
        refreshInfo(DisposalApp.getApp()?.getCurrentUser()?.extraInfo)
        // This is set only after the first refresh, which turns on fetching in later onShow calls.
        isCreated =true
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine
}
