/*
 * Hosts a paged question-answering screen: a RecyclerView snapped one page at a time shows the
 * presenter's questions, and each page change is reported back to the presenter and to the
 * "(current/total)" label. Answer state comes from the presenter as a Triple that both the back
 * handler and the submit button read before deciding to leave, warn or submit. Opening the answer
 * selector puts a callback in a static holder that is cleared after its first use, while the
 * result screen gets the launching intent's extras forwarded and this activity finishes. The
 * static runningTraining points at the live instance from configView until finish or onDestroy.
 */
package com.dravirex.mvp.controller.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.galvebex.baselibrary.adapter.BaseQuickAdapter
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import com.galvebex.baselibrary.utils.SpannableStringUtils
import com.galvebex.baselibrary.utils.TimeUtils
import com.galvebex.baselibrary.utils.isDoubleClick
import com.galvebex.baselibrary.views.ViewPagerSnapHelper
import com.galvebex.baselibrary.views.drawableRes
import com.galvebex.baselibrary.views.refresh.SmartStateRefreshLayout
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.communication.request.AnswerSubmitReq
import com.dravirex.communication.response.QuestionDetailResp
import com.dravirex.communication.response.SubmitResp
import com.dravirex.mvp.contract.TrainingContract
import com.dravirex.mvp.controller.propmt.CustomDialog
import com.dravirex.mvp.presenter.TrainingPresenter
import com.dravirex.scheduler.DisposalApp
import com.dravirex.widget.like.LikeButton
import com.dravirex.widget.like.OnLikeListener
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_training_layout.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class TrainingActivity : BaseActivity<TrainingContract.View, TrainingContract.Presenter>(), TrainingContract.View {

    override fun initPresenter(): TrainingPresenter = TrainingPresenter()

    /**
     * Asks the presenter to load questions; the pages fill the adapter that configView attached to
     * page_recycler.
     */
    override fun initData() {

        mPresenter?.loadTrainingData()
    }

    /**
     * Last total passed to refreshLocation, reused by page-change and selector callbacks that only
     * know the current index.
     */
    var totalNum = 0

    /**
     * Makes the vertical list behave like a pager, so that only one question is settled at a time
     * and onPageSelected fires per page.
     */
    private val snap = ViewPagerSnapHelper()

    override fun getActivity(): Activity = this

    override fun configView() {
        // Stays -1 when the intent has no "type" extra; the value is captured by the mode-switch
        // handlers below.
        var type = -1
        if (intent != null && intent.extras != null) {
            type = intent.extras!!.getInt("type",-1)
        }

        Debuger.print("type==  "+type)

        // Local state shared by the two mode-tab listeners and the first updata call at the end of
        // this method; each tab ignores clicks when its mode is already active.
        var isPracticeMode = true

        // Static handle to this screen, cleared in both finish and onDestroy.
        runningTraining = this

        var titleView: TextView? = null
        try {
            titleView = findViewById(R.id.title_text_view)
        } catch (e: Exception) {
        }
        titleView?.text = "章节练习"

        var returnView: TextView? = null
        try {
            returnView = findViewById(R.id.return_text_view)
        } catch (e: Exception) {
        }
        returnView?.drawableRes(R.mipmap.icon_fanhui)

        // The lambda returns true at once when there is no request Triple or its first value is 0;
        // otherwise it shows a confirmation dialog and returns false, and only the confirm action
        // calls onBackPressed.
        doOnBackPressedEvent(R.id.return_text_view) {
            val reqTriple =getReqInstance()?:return@doOnBackPressedEvent true

            if(reqTriple.first==0){
                return@doOnBackPressedEvent true
            }

            CustomDialog
                .Builder(this@TrainingActivity)
                .setContentView(R.layout.dialog_training_tips_layout)
                .setText(R.id.tv_content,"您确定要退出练习？")
                .addAction(R.id.tv_left,"取消") {}
                .addAction(R.id.tv_right,"确认") {
                    onBackPressed()
                }
                .show()
            false
        }

        chapter_preview.setOnClickListener {
            mPresenter?.previewChapter()
        }

        // Both like and unlike call the same presenter method, so the presenter decides the new
        // state, and refreshCollectState later writes it back to the button.
        collect.setOnLikeListener(object :OnLikeListener {
            override fun liked(likeButton: LikeButton?) {
                mPresenter?.collectTraining()
            }

            override fun unLiked(likeButton: LikeButton?) {
                mPresenter?.collectTraining()
            }

            override fun intercept(likeButton: LikeButton?) { }

        })


        page_recycler.let {rv ->
            snap.attachToRecyclerView(rv)
            // Position is zero-based; adding 1 makes the label one-based, so page 0 of 20 shows
            // (1/20). Calling stopScroll halts any fling in progress once a page is chosen.
            snap.setOnPageChangeListener(object : ViewPagerSnapHelper.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    mPresenter?.selectPage(position)
                    rv.stopScroll()
                    refreshLocation(totalNum,position + 1)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                }
            })
        }

        val rootAdapter = mPresenter?.getRootAdapter()
        rootAdapter?.apply {
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                    // Adapter positions include header rows, so one is subtracted when any header
                    // exists; with a header, a click at position 3 reads item 2.
                    var pos = position
                    if (adapter.headerLayoutCount > 0) {
                        pos--
                    }
                    if (isDoubleClick()) {
                        return
                    }

                        Debuger.print("setItemClick"+pos +"  posi:"+position)

                        when(view?.id){
                            R.id.have_wrong ->{
                                val itemId = this@apply.getItem(pos)?.id
                                Debuger.print("item.id==    $itemId")
                                // If building the intent with the id extra throws, an intent
                                // without extras is used so that the screen still opens.
                                val feedbackIntent = try {
                                    AnkoInternals.createIntent(this@TrainingActivity, TrainingFeedbackActivity::class.java, arrayOf("id" to itemId))
                                } catch (e: Exception) {
                                    AnkoInternals.createIntent(this@TrainingActivity, TrainingFeedbackActivity::class.java, arrayOf<Pair<String, Any?>>())
                                }
                                // SINGLE_TOP keeps a second feedback screen from stacking when one
                                // is already on top; the returned result is ignored.
                                feedbackIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                RxActivityResult.on(this@TrainingActivity).startIntent(feedbackIntent)
                                        .subscribe { }
                            }
                            R.id.submit -> {
                                // Rules applied in order: a first value of 0 blocks submission, a
                                // null request blocks it, and a first value that differs from the
                                // second asks for confirmation before submitting; only when the
                                // two match does it submit directly.
                                val linkReqTriple = getReqInstance()?:return
                                if (linkReqTriple.first == 0) {
                                    showError("请先答题")
                                    return
                                }
                                if (linkReqTriple.third == null) {
                                    showError("数据错误")
                                    return
                                }
                                if (linkReqTriple.first != linkReqTriple.second) {
                                    CustomDialog.Builder(this@TrainingActivity)
                                            .setContentView(R.layout.dialog_training_tips_layout)
                                            .setText(R.id.tv_content, "确定要交卷？ 您还有未答的题目哟~")
                                            .addAction(R.id.tv_left, "取消") {}
                                            .addAction(R.id.tv_right, "确认") {
                                                mPresenter?.submitTrainingResult(linkReqTriple.third!!)
                                            }
                                            .show()
                                } else {
                                    mPresenter?.submitTrainingResult(linkReqTriple.third!!)
                                }
                            }
                        }


                }
            })

            // Registers a refresh controller on a fresh SmartStateRefreshLayout; adapter
            // preloading is bound only when the "limit" extra is false or absent.
            mPresenter?.registController(RefreshController(SmartStateRefreshLayout(this@TrainingActivity)).also { controller ->
                if (!this@TrainingActivity.intent.getBooleanExtra("limit", false)) {
                    controller.bindAdapterPreload(this, page_recycler)
                }
            })
        }

        page_recycler.adapter = rootAdapter

        val decorView : FrameLayout = window.decorView as FrameLayout

        val customerId = DisposalApp.app?.getCurrentUser()?.customerId
        // Per-user preference key; a null customerId yields the text null in the key, so every
        // user without an id shares one flag.
        val compareKey = "${customerId}__training_cover"

        // Show the guide cover until the user has dismissed it once
        if (SharedPreferencesUtil.getInstance()?.getBoolean(compareKey,false) != true) {
            // The cover is added to the window's decor view so that it lies over the whole screen,
            // including the title bar.
            val newChildLayout =
                LayoutInflater
                    .from(decorView.context).inflate(R.layout.training_cover,
                decorView,false)

            decorView.addView(newChildLayout)

            var gotit : View? = null

            try{
                gotit = newChildLayout.findViewById(R.id.gotit)
            }catch (e:Exception){

            }

            if(gotit != null){
                // The flag is written only on this tap, so leaving the screen without tapping
                // shows the cover again next time.
                gotit.setOnClickListener {
                    decorView.removeView(newChildLayout)
                    SharedPreferencesUtil.getInstance()?.putBoolean(compareKey,true)
                }
            }
        }
        practiceMode.setOnClickListener {
            if (isPracticeMode) return@setOnClickListener
            isPracticeMode = true
            tv_practiceMode.setTextColor(Color.parseColor("#fff76f6f"))
            tv_practiceModeLine.visibility = View.VISIBLE
            tv_studyMode.setTextColor(Color.parseColor("#333333"))
            tv_studyModeLine.visibility = View.INVISIBLE

            mPresenter?.getRootAdapter()?.updata(isPracticeMode, type)
        }

        studyMode.setOnClickListener {
            if (!isPracticeMode) return@setOnClickListener
            isPracticeMode = false

            tv_practiceMode.setTextColor(Color.parseColor("#333333"))
            tv_practiceModeLine.visibility = View.INVISIBLE
            tv_studyMode.setTextColor(Color.parseColor("#fff76f6f"))
            tv_studyModeLine.visibility = View.VISIBLE

            mPresenter?.getRootAdapter()?.updata(isPracticeMode, type)
        }


                // Pushes the starting mode (practice) and type to the adapter once, before any tab
                // is tapped.
                mPresenter?.getRootAdapter()?.updata(isPracticeMode, type)


    }

    /**
     * The Triple comes straight from the presenter; this screen reads first as a value checked
     * against 0 and against second, and third as the request to submit.
     */
    fun getReqInstance(): Triple<Int, Int, AnswerSubmitReq?>? {
        return mPresenter?.submitTrainingReq()
    }

    fun getQuestionList() : ArrayList<QuestionDetailResp.DetailRow>? {
       return mPresenter?.fullData()
    }

    /**
     * Every extra read here falls back to -1, false or null when absent and is forwarded unchanged
     * to the selector screen together with the answer map and the item count.
     */
    override fun jumpToAnswerSelector(map : HashMap<Int, ArrayList<Int>>,itemCount:Int) {
        val type = intent.getIntExtra("type", -1)
        val courseId = intent.getStringExtra("courseId")
        val limit = intent.getBooleanExtra("limit", false)
        val limitPage = intent.getIntExtra("limitPage", -1)
        val limitSize = intent.getIntExtra("limitSize", -1)

        val chapterId = intent.getStringExtra("chapterId")
        val sectionId = intent.getStringExtra("sectionId")

        // The previous holder's listener is cleared before the new one is installed, so only the
        // latest selector session gets a callback.
        TrainingSelectorSingleton.createInst(object : SelectorSingletonListener {
            override fun doSelector(idx: Int) {
                /**
                 * 更新当前答题位置
                 */
                refreshLocation(totalNum, idx + 1)
                // An index of -1 or lower only refreshes the label (showing 0 for -1) and skips
                // the presenter jump; in every case the holder is then released, so each session
                // gets at most one callback.
                if(idx > -1){
                    mPresenter?.compareSelector(idx)
                }
                TrainingSelectorSingleton.release()
            }
        })

        val params = arrayOf(
                "type" to type,
                "limit" to limit,
                "limitPage" to limitPage,
                "limitSize" to limitSize,

                "courseId" to courseId,
                "chapterId" to chapterId,
                "sectionId" to sectionId,
                "selector" to map,
                "size" to itemCount)
        // As with the feedback screen, a failure to pack the extras falls back to an intent
        // without extras rather than not opening the selector.
        val selectorIntent = try {
            AnkoInternals.createIntent(this, TrainingSelectorActivity::class.java, params)
        } catch (e: Exception) {
            AnkoInternals.createIntent(this, TrainingSelectorActivity::class.java, arrayOf<Pair<String, Any?>>())
        }
        selectorIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        RxActivityResult.on(this).startIntent(selectorIntent)
            .subscribe { }
    }

    override fun selectPosition(position: Int, oldPosition: Int, needSmooth: Boolean) {
        Debuger.print("当前时间3:${TimeUtils.nowString}")
        // Assumes page_recycler uses a LinearLayoutManager; the cast throws otherwise.
        val linearLayoutManager = page_recycler.layoutManager as LinearLayoutManager
        if (needSmooth) {
            // SNAP_TO_START aligns the target page's top with the list's top, matching the
            // one-page-at-a-time snapping.
            val linearSmoothScroller =
                object : LinearSmoothScroller(page_recycler.context) {
                    override fun getVerticalSnapPreference(): Int {
                        return SNAP_TO_START // Or SNAP_TO_END to scroll to bottom.
                    }
                }
            linearSmoothScroller.targetPosition = position
            linearLayoutManager.startSmoothScroll(linearSmoothScroller)
        } else {
            // Without smoothing the list jumps straight to the page with no animation.
            linearLayoutManager.scrollToPosition(position)
        }
    }

    override fun jumpToResultController(model : SubmitResp) {
        val type = intent.getIntExtra("type", -1)
        val courseId = intent.getStringExtra("courseId")
        val limit = intent.getBooleanExtra("limit", false)
        val limitPage = intent.getIntExtra("limitPage", -1)
        val limitSize = intent.getIntExtra("limitSize", -1)

        val chapterId = intent.getStringExtra("chapterId")
        val sectionId = intent.getStringExtra("sectionId")

        // Forwards the same intent extras as the selector, plus the submit response as "data", so
        // the result screen can repeat the same run.
        startActivity<TrainingResultActivity>(
                "type" to type,
                "courseId" to courseId,
                "limit" to limit,
                "limitPage" to limitPage,
                "limitSize" to limitSize,
                "chapterId" to chapterId,
                "sectionId" to sectionId,
                "data" to model)

        // Finishing first clears runningTraining; the stack cleanup then runs on a background
        // thread and is given these four activity classes.
        finish()
        doAsync {
            DisposalApp.delegate?.cleanStackWithoutInstance(
                arrayOf(ChapterActivity::class.java,
                    BrushActivity::class.java,
                    HomeActivity::class.java,
                    TrainingResultActivity::class.java)
            )
        }
    }

    override fun refreshCollectState(collectState: Boolean) {
        collect.isLiked = collectState
    }

    override fun refreshTimer(timeString: String) {
        counting_text.text = timeString
    }

    /**
     * Also clears the static handle here, since onDestroy can run well after finish.
     */
    override fun finish() {
        super.finish()
        runningTraining = null
    }

    override fun onDestroy() {
        super.onDestroy()
        runningTraining = null
    }

    /**
     * Stores the total so later one-argument callers can reuse it; total 20 and location 3 give
     * "(3/20)" with only the 3 in the highlight color, since each color call follows the part it
     * colors.
     */
    override fun refreshLocation(totalCount: Int, currentLocation: Int) {
        totalNum = totalCount
        tv_location.text =
            SpannableStringUtils.Builder()
                .append("(")
                .setForegroundColor(Color.parseColor("#333333"))
                .append("$currentLocation")
                .setForegroundColor(Color.parseColor("#F76F6F"))
                .append("/${totalCount})")
                .setForegroundColor(Color.parseColor("#333333"))
                .create()

    }

    override fun getLayoutId(): Int = R.layout.activity_training_layout

    companion object {
        /**
         * Static holder through which the selector session reaches this screen's callback; release
         * nulls both the listener and the instance.
         */
        class TrainingSelectorSingleton private constructor(listener: SelectorSingletonListener) {
            private var lis : SelectorSingletonListener? = listener

            /**
             * Does nothing once the listener has been cleared by release or by a newer createInst.
             */
            fun doSelector(idx : Int){lis?.doSelector(idx)}

            companion object{
                var inst : TrainingSelectorSingleton? = null
                fun release(){
                    inst?.apply {
                        lis = null
                    }
                    inst = null
                }

                fun createInst(lis : SelectorSingletonListener){
                    inst?.apply {
                        this.lis = null
                    }
                    inst = null
                    inst = TrainingSelectorSingleton(lis)
                }
            }
        }

        interface SelectorSingletonListener{
            fun doSelector(idx: Int)
        }

        /**
         * Set in configView and cleared in finish and onDestroy; other code may read it to find
         * the active instance, and it is null otherwise.
         */
        var runningTraining: TrainingActivity? = null
    }
}
