/*
 * Loads a course's chapter list, or its question-type list, into an expandable adapter, taking the
 * course from the serializable "data" bundle entry. loadData shows the title and a progress level
 * from 1 to 10, then calls selectHeader for the tab that isSelectedChapter names, and toggle flips
 * that flag and reloads. selectHeader requests the matching list and passes it to the registered
 * RefreshController. The controller's callback then builds group and branch ContextDAO trees with
 * setRowData or setQuestionTypeData, which either replace or append the adapter data.
 * registController must run before pull-to-refresh can call loadData, and the adapter is created
 * lazily by getAdapter.
 */
package com.dravirex.mvp.presenter

import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.views.isNotEmptys
import com.dravirex.adapter.ChapterAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.expandable.dao.ContextDAO
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.requestApi
import com.dravirex.communication.response.CCQuestionChapterInfo
import com.dravirex.communication.response.ChapterResp
import com.dravirex.communication.response.ChooseTypesChapter
import com.dravirex.communication.response.QuestionProgressResp
import com.dravirex.communication.response.QuestionType
import com.dravirex.communication.response.Row
import com.dravirex.mvp.contract.ChapterContract
import java.lang.ref.WeakReference
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 章节Presenter
 */
class ChapterPresenter : RxPresenter<ChapterContract.View>(), ChapterContract.Presenter {
    /**
     * Read again from the bundle on every access, and null when the bundle or its "data" entry is
     * missing or is not a CCQuestionChapterInfo.
     */
    override val courseId: Int? get() = (bundle()?.getSerializable("data") as? CCQuestionChapterInfo)?.id
    private var adapter: ChapterAdapter? = null
    /**
     * Set only by registController. While it is null, the finishRefresh calls below are skipped,
     * so their list callbacks never run and fetched data never reaches the adapter.
     */
    var refreshController: RefreshController? = null

    override fun setAdapter(adapter: ChapterAdapter?) {
        this.adapter = adapter
    }

    /**
     * Builds the adapter once, on the first call, unless setAdapter supplied one. The constructor
     * lambda asks the view to clean its pool, and a click on an item with a non-null model starts
     * training on that model.
     */
    override fun getAdapter(): ChapterAdapter? {
        if (adapter == null)
            adapter = ChapterAdapter { mView?.cleanPool() }
                .apply {
                    setOnItemClickListener { _, _, model ->
                        if (model != null) {
                            Debuger.print("点击了ITEM:$model")
                            mView?.beganTraining(model)
                        }
                    }
                }

        return adapter
    }

    override fun registController(refreshController: RefreshController) {
        this.refreshController = refreshController
        refreshController.apply {
            // Only a true event reloads; false events are ignored.
            setRefreshEvent {
                if (it)
                    loadData()
            }
        }
    }

    /**
     * True means the chapter tab and false the question-type tab; loadData uses it to choose which
     * list to fetch.
     */
    private var isSelectedChapter = true
    /**
     * Acts only when the tab really changes, so repeating the current value does nothing. On a
     * switch it ends the running refresh as failed, clears the adapter selection and fetches the
     * other list.
     */
    override fun toggle(isChapter: Boolean) {
        if (isChapter) {
            if (!isSelectedChapter) {
                isSelectedChapter = true
                refreshController?.finishRefresh(false)
                getAdapter()?.resetSelection()
                selectHeader(ChapterType.CHAPTER)
            }
        } else {
            if (isSelectedChapter) {
                isSelectedChapter = false
                refreshController?.finishRefresh(false)
                getAdapter()?.resetSelection()
                selectHeader(ChapterType.TYPE)
            }
        }
    }

    fun selectHeader(type: ChapterType) {
        val courseInfo = bundle()?.getSerializable("data") as? CCQuestionChapterInfo
        if (type == ChapterType.TYPE) {
            mView?.showLoading()
            val imp = object : ObserverImp<QuestionProgressResp>() {
                override fun onErr(errCode: Int, errMsg: String) {
                    refreshController?.finishRefresh(false)
                    mView?.showError(errMsg)
                }

                override fun doNext(model: QuestionProgressResp) {
                    mView?.disMissLoading()
                    // The callback's isRefresh flag goes on to the setter, where true replaces the
                    // adapter data and false appends to it.
                    refreshController?.finishRefresh(true, model.questionTypeList) { isRefresh, list ->
                        doAsync {
                            // When appending, the background thread waits one second before the
                            // tree is built on the UI thread.
                            if (!isRefresh) Thread.sleep(1000)
                            uiThread {
                                // The image list is copied because setQuestionTypeData may clear and
                                // refill the list it receives.
                                setQuestionTypeData(isRefresh, list, arrayListOf<String>().apply { addAll(model.imgList) })
                            }
                        }
                    }
                }
            }
            requestApi(imp) {
                // Sends 0 as courseId when no course info is bundled.
                HttpManager.projectWorkHttpService?.questionProgress(
                    makeCustomerIdMap("courseId" to (courseInfo?.id ?: 0), controller = refreshController))
            }
        } else {
            mView?.showLoading()
            val imp = object : ObserverImp<ChapterResp>() {
                override fun onErr(errCode: Int, errMsg: String) {
                    refreshController?.finishRefresh(false)
                    mView?.showError(errMsg)
                }

                override fun doNext(model: ChapterResp) {
                    mView?.disMissLoading()
                    refreshController?.finishRefresh(true, model.rows) { isRefresh, list ->
                        doAsync {
                            if (!isRefresh) Thread.sleep(1000)
                            uiThread {
                                setRowData(isRefresh, list)
                            }
                        }
                    }
                }
            }
            requestApi(imp) {
                // Sends "type" as 0 and the course id as questionChapterInfoId, or 0 when no
                // course info is bundled.
                HttpManager.projectWorkHttpService?.questionChapterDetailInfo(
                    makeCustomerIdMap("type" to 0, "questionChapterInfoId" to (courseInfo?.id ?: 0), controller = refreshController)
                )
            }
        }
    }

    override fun loadData() {
        val courseInfo = bundle()?.getSerializable("data") as? CCQuestionChapterInfo
        mView?.titleLabel(courseInfo?.name ?: "无标题")
        var progressState = 1
        var questionNumber = 0f
        var progressCZTotal = 0f
        if (courseInfo != null) {
            // Clamps the answered count to the total so that the ratio cannot exceed 1.
            if (courseInfo.questionNumber > courseInfo.questionTotal) courseInfo.questionNumber = courseInfo.questionTotal

            questionNumber = courseInfo.questionNumber.toFloat()
            progressCZTotal = courseInfo.questionTotal.toFloat()
            // Example: 30 answered of 100 gives 0.3, which falls in 0.26..0.39 and yields level 3.
            // The ranges share their end points, and the earlier branch wins, so exactly 0.26
            // gives 2.
            val progress = questionNumber / progressCZTotal
            // map the answered ratio to a progress level from 1 to 10
            progressState = when {
                questionNumber in 0f..0.13f -> 1
                progress in 0.13f..0.26f -> 2
                progress in 0.26f..0.39f -> 3
                progress in 0.39f..0.51f -> 4
                progress in 0.51f..0.61f -> 5
                progress in 0.61f..0.71f -> 6
                progress in 0.71f..0.88f -> 7
                progress in 0.88f..0.9f -> 8
                progress in 0.9f..0.9999f -> 9
                progress in 0.9999f..1.0f -> 10
                else -> 1
            }
        }
        // Counts are truncated to Int. With no course info this reports level 1 with 0 of 0.
        mView?.changeProgress(progressState, questionNumber.toInt(), progressCZTotal.toInt())
        selectHeader(if (isSelectedChapter) ChapterType.CHAPTER else ChapterType.TYPE)
    }

    /**
     * BranchInfo and GroupInfo wrap chapter rows and their children, while QuesInfo, FakeBranch
     * and FakeBranchDetail wrap question types and their sections. Each becomes the payload of a
     * ContextDAO node.
     */
    data class BranchInfo(val title: String, val extra: ChooseTypesChapter)
    data class GroupInfo(val title: String, val extra: Row, val branches: MutableList<BranchInfo>? = null)
    enum class ChapterType { CHAPTER, TYPE }
    /**
     * In setQuestionTypeData, questionNumber is always 0 and doingNumber is a random count.
     */
    data class FakeBranchDetail(val imgList: List<String>?, val questionNumber: Int, val questionTotal: Int, val doingNumber: Int, val info: QuestionType)
    data class FakeBranch(val title: String, val extra: FakeBranchDetail)
    data class QuesInfo(val title: String, val extra: QuestionType, val branches: MutableList<FakeBranch>? = null)

    private fun setQuestionTypeData(isRefresh: Boolean, list: List<QuestionType>?, img: ArrayList<String>) {
        val data = arrayListOf<ContextDAO>()
        /**
         * When appending, group numbers start at the adapter's current item count, so new groups
         * follow the existing ones. A missing adapter gives -1, which is clamped to 0.
         */
        var dataGroup = if (isRefresh) 0 else (getAdapter()?.itemCount ?: -1)
        dataGroup = if (dataGroup < 0) 0 else dataGroup
        if (list.isNotEmptys()) {
            arrayListOf<QuesInfo>()
                .apply {
                    list!!.forEach { p ->
                        this.add(QuesInfo(p.questionTypeName, p, arrayListOf<FakeBranch>().apply {
                            // A type with more than 20 questions is split into sections of 20,
                            // with a shorter last one; a total of 45 gives three sections of 20,
                            // 20 and 5.
                            if (p.total > 20) {
                                val sectionCount = p.total / 20 + if (p.total % 20 > 0) 1 else 0
                                if (sectionCount > 0) {
                                    var usedTotal = 0
                                    var imgStart = 0
                                    (0 until sectionCount).forEach {
                                        val sectionTotal = if (p.total - usedTotal >= 20) 20 else p.total - usedTotal
                                        usedTotal += sectionTotal

                                        // Each section takes the next images, at most four, from
                                        // img. With 10 images the sections get indexes 0–3, 4–7
                                        // and 8–9, and after that none until the reshuffle below.
                                        var imgEnd = (if (img.size - imgStart >= 4) 4 else img.size - imgStart) + imgStart

                                        val sectionImg = arrayListOf<String>().apply { addAll(img.subList(imgStart, imgEnd)) }
                                        // images used up: reshuffle and start over from the first four
                                        if (sectionImg.isEmpty() && img.size >= 4) {
                                            arrayListOf<String>().apply { addAll(img) }
                                                .apply {
                                                    img.clear()
                                                    img.addAll(shuffled())
                                                }
                                            // After the reshuffle this section takes the first
                                            // four images, and the next section continues from
                                            // index 4.
                                            sectionImg.addAll(img.subList(0, 4))
                                            imgEnd = 4
                                        }
                                        // Picks a random number from 420 to 1720 inclusive by
                                        // shuffling the range and taking its last element.
                                        val doing = (420..1720)
                                            .shuffled()
                                            .last()

                                        add(FakeBranch("第${it + 1}节", FakeBranchDetail(sectionImg, 0, sectionTotal, doing, p)))
                                        imgStart = imgEnd
                                    }
                                }
                            } else if (p.total > 0) {
                                // A type with 1 to 20 questions gets one section holding the whole
                                // image list and a random count from 300 to 1520. A total of 0 or
                                // less adds no section.
                                val doing = (300..1520)
                                    .shuffled()
                                    .last()

                                add(FakeBranch("第1节", FakeBranchDetail(img, 0, p.total, doing, p)))
                            }
                        }))
                    }
                }
                .mapIndexedTo(data) { index, child ->
                    val group = dataGroup + index
                    // Question-type groups use level 3 and their sections level 2, so group 5 gets
                    // id 3005 from getViewAllDAO.
                    getViewAllDAO("G:-$group",
                        3, group, child)
                        .apply {
                            val groupDao = this
                            subItems = arrayListOf<ContextDAO>().apply {
                                child.branches?.forEachIndexed { childIndex, branch ->
                                    add(getViewAllDAO("G:-$index:B:-$childIndex",
                                        2, childIndex, branch)
                                        .apply {
                                            // Each branch refers to its group through a
                                            // WeakReference, so this child-to-parent link alone
                                            // does not keep the group alive.
                                            mParent = WeakReference(groupDao)
                                        })
                                }
                            }
                        }
                }
        }
        /**
         * A refresh replaces the adapter content; otherwise the new groups are appended after the
         * existing ones.
         */
        if (isRefresh) getAdapter()?.setNewData(data.toTypedArray())
        else getAdapter()?.addNewData(data.toTypedArray())
    }

    private fun setRowData(isRefresh: Boolean, list: List<Row>?) {
        val data = arrayListOf<ContextDAO>()
        // Group numbers continue after the current adapter items when appending, as in
        // setQuestionTypeData.
        var dataGroup = if (isRefresh) 0 else (getAdapter()?.itemCount ?: -1)
        dataGroup = if (dataGroup < 0) 0 else dataGroup
        if (list.isNotEmptys()) {
            arrayListOf<GroupInfo>()
                .apply {
                    list!!.forEach { p ->
                        this.add(GroupInfo(p.name, p, arrayListOf<BranchInfo>()
                            .apply {
                                // Each child of a row becomes one branch, in the row's own order.
                                p.children.forEach { c ->
                                    this.add(BranchInfo(c.name, c))
                                }
                            }))
                    }
                }
                .mapIndexedTo(data) { index, child ->
                    val group = dataGroup + index
                    // Chapter groups use level 0 and their children level 1.
                    getViewAllDAO("G:-$group",
                        0, group, child)
                        .apply {
                            val groupDao = this
                            subItems = arrayListOf<ContextDAO>().apply {
                                child.branches?.forEachIndexed { childIndex, branch ->
                                    add(getViewAllDAO("G:-$index:B:-$childIndex",
                                        1, childIndex, branch)
                                        .apply {
                                            mParent = WeakReference(groupDao)
                                        })
                                }
                            }
                        }
                }
        }
        // Groups are sorted by their group number.
        data.sortBy { it.index }
        if (isRefresh) getAdapter()?.setNewData(data.toTypedArray())
        else getAdapter()?.addNewData(data.toTypedArray())
    }

    /**
     * Creates a node with level, index and payload, and names it for lookup. Its id is levelIndex
     * * 1000 + childIndex, so a level-1 branch at index 7 gets 1007 and a level-0 group 12 gets
     * 12.
     */
    private fun getViewAllDAO(name: String, levelIndex: Int, childIndex: Int, any: Any): ContextDAO {
        return ContextDAO(levelIndex, childIndex, any)
            .apply {
                this.name = name
                this.id = levelIndex * 1000L + childIndex
            }
    }
}
