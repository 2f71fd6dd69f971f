/*
 * Shows one course's timetable screen, built from the serialized course passed in the "data"
 * extra; without it the screen closes at once. Taps on a lesson are routed by teaching method to
 * LiveRoomController.enterRoom in mode 1 (live), 4 (playback) or 2 (recorded), or to a toast for
 * in-person lessons. Taps on a lesson's resource button ask the presenter for materials and open
 * MaterialDetailActivity with them. The presenter loads the schedule on start and on every resume,
 * then pushes totals back through scheduleStatusRefresh, which rewrites the three summary
 * counters.
 */
package com.dravirex.mvp.controller.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.SpannableStringUtils
import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.utils.isDoubleClick
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.communication.response.CourseScheduleResp
import com.dravirex.communication.response.CourseSubjectsBody
import com.dravirex.communication.response.ScheduleBody
import com.dravirex.mvp.contract.CurriculumScheduleContract
import com.dravirex.mvp.controller.activity.live.LiveRoomController
import com.dravirex.mvp.presenter.CurriculumSchedulePresenter

import kotlinx.android.synthetic.main.activity_curriculum_schedule.*

import org.jetbrains.anko.internals.AnkoInternals

class CurriculumScheduleActivity : BaseActivity<CurriculumScheduleContract.View, CurriculumScheduleContract.Presenter>(),
    CurriculumScheduleContract.View {
    override fun initPresenter(): CurriculumSchedulePresenter {
        return CurriculumSchedulePresenter()
    }

    /**
     * Everything inside apply runs only when the extra casts to CourseSubjectsBody; apply returns
     * its non-null receiver, so the elvis finish() is reached only when the cast or extra yields
     * null.
     */
    override fun configView() {
        (intent.getSerializableExtra("data") as? CourseSubjectsBody)?.apply {
            title_component.setText("课程表")
            left_txt.drawableRes(R.mipmap.icon_zuojiantou)
            doOnBackPressedEvent(R.id.left_component)
            title_.setText(courseName)
            // The counters start at zero and stay that way until the presenter calls
            // scheduleStatusRefresh.
            total_text.setText(
                SpannableStringUtils.Builder()
                    .append("总共：")
                    .append("0节课")
                    .setForegroundColor(Color.parseColor("#F76F6F"))
                    .create(), TextView.BufferType.SPANNABLE
            )
            attendance_text.setText(
                SpannableStringUtils.Builder().append("出勤：")
                    .append("0节课")
                    .setForegroundColor(Color.parseColor("#F76F6F"))
                    .create(), TextView.BufferType.SPANNABLE
            )
            complete_text.setText(
                SpannableStringUtils.Builder().append("完成：")
                    .append("0%")
                    .setForegroundColor(Color.parseColor("#F76F6F"))
                    .create(), TextView.BufferType.SPANNABLE
            )
            // If mPresenter is null, the list gets no adapter and no click handlers are attached.
            recyclerView.adapter = mPresenter?.getAdapter()?.apply {
                this.setOnItemClickListener { adapter, _, position ->
                    (adapter.getItem(position) as ScheduleBody).apply {
                        // Per the inline comments, 1 is live, 2 is recorded and 3 is in-person;
                        // any other value does nothing.
                        when (teachingMethod) {
                            1 -> {
                                //直播
                                if (TextUtils.isEmpty(this.playBackStatus)) {
                                    checkStart(this) {
                                        LiveRoomController.enterRoom(
                                            this@CurriculumScheduleActivity,
                                            liveLessonAccessCode,
                                            1
                                        )
                                    }
                                } else {
                                    // Only the status "100" opens the replay by room id in mode 4
                                    // without a time check; any other non-empty status is handled
                                    // like an empty one.
                                    if (playBackStatus.equals("100")) {
                                        LiveRoomController.enterRoom(
                                            this@CurriculumScheduleActivity,
                                            liveRoomId,
                                            4
                                        )
                                    } else {
                                        checkStart(this) {
                                            LiveRoomController.enterRoom(
                                                this@CurriculumScheduleActivity,
                                                liveLessonAccessCode,
                                                1
                                            )
                                        }
                                    }
                                }
                            }
                            2 -> {
                                //录播
                                LiveRoomController.enterRoom(this@CurriculumScheduleActivity, playBackVideoId, 2)
                            }
                            3 -> {
                                //面授
                                ToastUtils.showShort("面授课,请前往面授地点上课")
                            }
                        }
                    }
                }
                // Child clicks receive the adapter position, which includes header rows, so it is
                // shifted before reaching the presenter.
                setOnItemChildClickListener { adapter , view, position ->
                    var itemIndex = position
                    // With one header, position 3 becomes itemIndex 2, the index passed to
                    // loadResource.
                    if (adapter.headerLayoutCount > 0) {
                        itemIndex--
                    }
                    if(true){
                        // When isDoubleClick() reports true, the click is dropped before any index
                        // is used or request made.
                        if(isDoubleClick())return@setOnItemChildClickListener
                    }
                    Debuger.print("setItemClick" + itemIndex + "  posi:" + position)
                    when (view.id) {
                        R.id.resource -> {
                            // The course is read again only to supply the detail screen's title,
                            // with "无标题" when it is missing.
                            val parentBody = intent?.getSerializableExtra("data") as? CourseSubjectsBody
                            this@CurriculumScheduleActivity.mPresenter?.apply {
                               // The callback's list decides the outcome: non-empty opens the
                               // detail screen, empty shows a toast.
                               loadResource(itemIndex) {
                                   if(it.size > 0){
                                       val activity: Activity = this@CurriculumScheduleActivity
                                       val pairs = arrayOf<Pair<String, Any?>>(
                                           "data" to it,
                                           "data_title" to (parentBody?.courseName ?: "无标题")
                                       )
                                       // If building the intent with these extras throws, it is
                                       // rebuilt with no extras, so the detail screen still opens,
                                       // but without the list and title.
                                       val intent = try {
                                           AnkoInternals.createIntent(activity, MaterialDetailActivity::class.java, pairs)
                                       } catch (e: Exception) {
                                           AnkoInternals.createIntent(activity, MaterialDetailActivity::class.java, arrayOf())
                                       }
                                       // FLAG_ACTIVITY_SINGLE_TOP reuses an existing
                                       // MaterialDetailActivity at the top of the task instead of
                                       // stacking a second one.
                                       intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                       // The result stream is subscribed with an empty handler, so
                                       // whatever the detail screen returns is ignored.
                                       RxActivityResult.on(activity).startIntent(intent).subscribe { }
                                   }else{
                                       ToastUtils.showShort("暂未上传资料")
                                   }
                               }
                            }
                        }
                    }

                }
            }
            // Registered after the adapter, inside the same apply, so a screen that finished for
            // missing data never registers it.
            mPresenter?.registController(RefreshController(refresh))
        } ?: finish()
    }

    /**
     * A lesson whose scheduleStatus is not 1 runs the action at once; for status 1 the presenter
     * compares times for courseScheduleId, and the action runs only when the callback gets true,
     * otherwise a "not yet started" toast appears.
     */
    private fun checkStart(item: ScheduleBody, function: () -> Unit) {
        item.apply {
            if (scheduleStatus != 1) function()
            else {
                mPresenter?.compareTime(this.courseScheduleId) {
                    if (it) {
                        function()
                    } else {
                        ToastUtils.showShort("亲爱的同学，还未到开始时间哦")
                    }
                }
            }
        }
    }

    override fun initData() {
        mPresenter?.loadSchedule()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes counts and statuses after the user comes back from a
        // live room or the materials screen.
        mPresenter?.loadSchedule()
    }

    /**
     * Example: allCourse 20, attendCourse 5 and percent 25 display 总共：20节课, 出勤：5节课 and 完成：25%,
     * each built the same way as the zero placeholders in configView.
     */
    override fun scheduleStatusRefresh(model: CourseScheduleResp) {

        total_text.setText(
            SpannableStringUtils.Builder()
                .append("总共：")
                .append("${model.allCourse}节课")
                .setForegroundColor(Color.parseColor("#F76F6F"))
                .create(), TextView.BufferType.SPANNABLE
        )
        attendance_text.setText(
            SpannableStringUtils.Builder().append("出勤：")
                .append("${model.attendCourse}节课")
                .setForegroundColor(Color.parseColor("#F76F6F"))
                .create(), TextView.BufferType.SPANNABLE
        )
        complete_text.setText(
            SpannableStringUtils.Builder().append("完成：")
                .append("${model.percent}%")
                .setForegroundColor(Color.parseColor("#F76F6F"))
                .create(), TextView.BufferType.SPANNABLE
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_curriculum_schedule
    }

}
