/*
 * Binds quiz questions to the rows of a list. Each row shows the stem as HTML with images, the
 * correct answer, difficulty, an exam-point label, a remark, and a nested option list driven by
 * ChoosingAdapter. updata changes the practice-mode flag and the from code, then rebinds every
 * row, and convert reads both on each bind. A pick in a row's option list is copied into
 * selectedStateList under that row's position, the constructor callback receives the position, and
 * the next bind of that position restores the pick. Tapping an image opens PhotoBrowserActivity,
 * and taps on have_know, have_wrong and submit go to the adapter's item-child click listener.
 */
package com.dravirex.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.ScreenUtils
import com.galvebex.baselibrary.utils.SpannableStringUtils
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.base.ext.trimSpace
import com.dravirex.communication.response.QuestionDetailResp
import com.dravirex.mvp.controller.activity.PhotoBrowserActivity
import com.dravirex.utils.BitmapStreamWrapper
import com.zzhoujay.richtext.CacheType
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.ImageFixCallback

import org.jetbrains.anko.internals.AnkoInternals

/**
 * The function parameter is called with a row's bind-time position each time an option in that row
 * is picked, after the pick has been stored in selectedStateList.
 */
class TrainingRootAdapter(
    private val activity: Activity,
    private val function: ((Int) -> Unit)
) : BaseAdapter<QuestionDetailResp.DetailRow>(R.layout.item_training_choose) {

    /**
     * convert reads this flag to choose which answer groups are visible, and also passes it to
     * each row's ChoosingAdapter when that adapter is created.
     */
    var isPracticeMode = true //是否是练习模式

    /**
     * In practice mode, a value of 7 to 11 keeps last_component visible on every row. Any other
     * value hides it only on the last row.
     */
    var from = 0

    /**
     * Maps a row position to a copy of the option picks last reported for that row. convert
     * restores a row's picks from here only when its entry is non-empty.
     */
    val selectedStateList = HashMap<Int, MutableList<Int>>()

    /** 刷新标记 */
     fun updata(practiceMode: Boolean, from: Int) {
        this.isPracticeMode = practiceMode
        this.from = from
        // Both fields are set before the refresh, so every row that convert rebinds reads the new
        // values.
        notifyDataSetChanged()
    }


    override fun convert(helper: BaseViewHolder, item: QuestionDetailResp.DetailRow) {
        // This position is captured at bind time and is what the selection callback stores under.
        // The click listeners further down read the position again when the tap happens.
        val bindingPos = helper.bindingAdapterPosition

        // A missing or non-numeric type becomes null. It then shows the unknown-type label, an
        // empty correct answer and no option data.
        val type = item.type?.toIntOrNull()  //题型

        // In practice mode the right answer and the analysis stay visible. Otherwise the analysis
        // is hidden (true hides), and the right answer shows only for types 4 to 8.
        if (isPracticeMode) {
            helper.setGone(R.id.group_rightAnswer, false)
            helper.setGone(R.id.group_analysis, false)
            when (from) {
                7, 8, 9, 10, 11 -> {
                    helper.setGone(R.id.last_component, false)
                }
                else -> {
                    // With 5 real rows, only position 4 gets true here, so last_component is
                    // hidden on the final row and shown on rows 0 to 3.
                    helper.setGone(R.id.last_component, bindingPos == realItemCount() - 1)
                }

            }
        } else {
            helper.setGone(R.id.group_analysis, true)//隐藏解析
            // Outside practice mode this line only touches the last row, where it makes
            // last_component visible.
            if (bindingPos == realItemCount() - 1)
                helper.setGone(
                    R.id.last_component,
                    false
                )

            if (type in 4..8)
                helper.setGone(R.id.group_rightAnswer, false)
            else
                helper.setGone(R.id.group_rightAnswer, true)
        }


        // Filled further down according to type. It becomes the data of this row's ChoosingAdapter
        // only when type is positive.
        val optionDataList: MutableList<QuestionDetailResp.Answer> =
            ArrayList<QuestionDetailResp.Answer>()

        //选择题的题型特征
        val typeDescribe: CharSequence = when (type) {
            1 -> "单选"
            2 -> "多选"
            3 -> "判断题"
            4 -> "填空题"
            5 -> "问答题"
            6 -> "论述题"
            7 -> "案例分析"
            8 -> "名词解释"
            else -> "未知题型"
        }

        // The stem is the red type label followed by questionName after trimSpace, with "空白题" as
        // the fallback text. Images are fetched through BitmapStreamWrapper and not cached, and
        // tapping one opens the photo browser.
        helper.getView<TextView>(R.id.choose_text)?.run {
            RichText
                .fromHtml("<font color=\"#F87B7A\">($typeDescribe)</font>${item.questionName?.trimSpace("空白题") ?: "空白题"}")
                .showBorder(true)//显示边框
                .autoFix(false)
                .fix(object : ImageFixCallback {
                    override fun onInit(holder: ImageHolder?) {
                    }

                    override fun onLoading(holder: ImageHolder?) {
                    }

                    override fun onSizeReady(
                        holder: ImageHolder?,
                        imageWidth: Int,
                        imageHeight: Int,
                        sizeHolder: ImageHolder.SizeHolder?
                    ) {
                        // Target width is the screen width minus dip(30). For example, a 1080
                        // screen with dip(30) equal to 90 gives 990.
                        val maxWidth = ScreenUtils.getScreenWidth() - dip(30).toInt()


                        val scale = 1f * imageWidth / imageHeight
                        var width = imageWidth
                        var height = imageHeight
                        // Taller-than-wide or narrower-than-fit images are widened to the fit
                        // width, and the new height keeps the aspect ratio. For example, 200x400
                        // gives scale 0.5, so the image becomes maxWidth x 2 * maxWidth. Wider
                        // images at or above the fit width keep their own size.
                        if (scale < 1 || width < maxWidth) {
                            // A wide but small image is also stretched. For example, 600x300 with
                            // maxWidth 990 has scale 2, so it becomes 990x495.
                            height = (maxWidth / scale).toInt()
                            width = maxWidth
                        }
                        // If sizeHolder is null, no size is applied.
                        sizeHolder?.setSize(width, height)
                    }

                    override fun onImageReady(holder: ImageHolder?, width: Int, height: Int) {
                        // Any image reported narrower than 30 becomes 28x28 whatever its height
                        // was, so a 20x60 image ends up 28x28.
                        if (width < 30) {
                            holder?.setWidth(28)
                            holder?.setHeight(28)
                        }
                    }

                    override fun onFailure(holder: ImageHolder?, e: Exception?) {
                    }
                }).imageDownloader { url -> BitmapStreamWrapper(url) }
                .resetSize(true)
                .scaleType(ImageHolder.ScaleType.fit_auto)
                .size(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .cache(CacheType.none)
                .clickable(true)
                .imageClick { imageUrls, position ->   //图片点击
                    Debuger.print("imageUrls:::$imageUrls")
                    // The extras carry every image URL in the stem plus the tapped one. If
                    // building this throws, for example when position is outside imageUrls, the
                    // fallback intent has no extras.
                    val intent = try {
                        AnkoInternals.createIntent(
                            activity, PhotoBrowserActivity::class.java, arrayOf(
                                "imageUrls" to ArrayList<String>().apply { addAll(imageUrls) }.toTypedArray(),
                                "curImageUrl" to imageUrls[position]
                            )
                        )
                    } catch (e: Exception) {
                        AnkoInternals.createIntent(activity, PhotoBrowserActivity::class.java, arrayOf())
                    }
                    // Assigning flags replaces any flags the intent already had, leaving only
                    // FLAG_ACTIVITY_SINGLE_TOP.
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    // The subscribe call is needed so that the launch actually happens.
                    RxActivityResult.on(activity).startIntent(intent).subscribe { }
                }
                .done { imageLoadDone -> Debuger.print("imageDownloadFinish() called with: imageLoadDone = [$imageLoadDone]") }
                .into(this)
        }

        // Picks the correct-answer text. For types 1 and 2 it joins the itemCode of each answer
        // whose isCorrect is 1, so codes A(1), B(0), C(1) give "A, C". Type 3 reads isCorrect on
        // the question itself. Every other type gives an empty string.
        when (type) {
            1, 2 -> {
                val combinationIds = ArrayList<String?>()
                item.answers?.let {
                    for (i in 0..it.lastIndex) {
                        val answer = it[i]
                        if (answer.isCorrect == 1) {
                            combinationIds.add(answer.itemCode)
                        }
                    }
                }

                combinationIds.joinToString()
            }
            3 -> {
                if (item.isCorrect == 1) "正确" else "错误"
            }
        
            else -> {
                ""
            }

        }.run {
            // Inside run, this is the text chosen by the when. The label is drawn dark grey and
            // the answer red, with two spaces in front of the answer.
            helper.setText(
                R.id.correctly_choose,
                SpannableStringUtils.Builder()
                    .append("正确答案:")
                    .setForegroundColor(Color.parseColor("#333333"))
                    .append("  $this")
                    .setForegroundColor(Color.parseColor("#F87B7A"))
                    .create()
            )
        }



        // testType 1 to 3 maps to a difficulty, and null or any other value reads the same as 2.
        helper.setText(R.id.hard_level, "难度：${
            when (item.testType) {
                1 -> "简单"
                2 -> "一般"
                3 -> "难"
                else -> "一般"
            }
        }")

        // The same testType also sets the exam-point text: 1, 2 and 3 give the three frequency
        // labels, anything else gives " 非考点". The prefix depends on whether type is in 4 to 8.
        helper.setText(
            R.id.frequency_point, SpannableStringUtils.Builder()
                .append(if (type in 4..8) "考点频率：" else "是否考点：")
                .append(
                    when (item.testType) {
                        1 -> {
                            " 低频考点"
                        }
                        2 -> {
                            " 普通考点"
                        }
                        3 -> {
                            " 高频考点"
                        }
                        else -> {
                            " 非考点"
                        }
                    }
                )
                .setForegroundColor(Color.parseColor("#F76F6F"))
                .create()
        )

        // For types 4 to 8 the remark below is labelled as the answer, and for all other types as
        // the analysis.
        helper.setText(R.id.ttttips, if (type in 4..8) "答案：" else "解析：")

        helper.getView<TextView>(R.id.tv_remark)?.run {
            // Both branches render remark with "暂无题型解析" as the fallback. They set the same image
            // options, only in a different call order.
            if (type in 4..8) {
                RichText.fromHtml(item.remark?.trimSpace("暂无题型解析") ?: "暂无题型解析")
                    .showBorder(true)//显示边框
                    .autoFix(false)
                    .fix(object : ImageFixCallback {
                        override fun onInit(holder: ImageHolder?) {
                        }

                        override fun onLoading(holder: ImageHolder?) {
                        }

                        override fun onSizeReady(
                            holder: ImageHolder?,
                            imageWidth: Int,
                            imageHeight: Int,
                            sizeHolder: ImageHolder.SizeHolder?
                        ) {
                            // Same fit width as for the stem: screen width minus dip(30).
                            val maxWidth = ScreenUtils.getScreenWidth() - dip(30).toInt()


                            val scale = 1f * imageWidth / imageHeight
                            var width = imageWidth
                            var height = imageHeight
                            // The rule and numbers are the same as for the stem. For example,
                            // 200x400 becomes maxWidth x 2 * maxWidth.
                            if (scale < 1 || width < maxWidth) {
                                height = (maxWidth / scale).toInt()
                                width = maxWidth
                            }
                            // As in the stem, a null sizeHolder leaves the size unset.
                            sizeHolder?.setSize(width, height)
                        }

                        override fun onImageReady(holder: ImageHolder?, width: Int, height: Int) {
                            // Reported widths under 30 are forced to 28x28, the same as in the
                            // stem.
                            if (width < 30) {
                                holder?.setWidth(28)
                                holder?.setHeight(28)
                            }
                        }

                        override fun onFailure(holder: ImageHolder?, e: Exception?) {
                        }
                    }).imageDownloader { url -> BitmapStreamWrapper(url) }
                    .resetSize(true)
                    .scaleType(ImageHolder.ScaleType.fit_auto)
                    .size(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    .cache(CacheType.none)
                    .clickable(true)
                    .imageClick { imageUrls, position ->   //图片点击
                        Debuger.print("imageUrls:::$imageUrls")
                        // Same intent as for stem images: all URLs plus the tapped one, or no
                        // extras if building throws.
                        val intent = try {
                            AnkoInternals.createIntent(
                                activity, PhotoBrowserActivity::class.java, arrayOf(
                                    "imageUrls" to ArrayList<String>().apply { addAll(imageUrls) }.toTypedArray(),
                                    "curImageUrl" to imageUrls[position]
                                )
                            )
                        } catch (e: Exception) {
                            AnkoInternals.createIntent(activity, PhotoBrowserActivity::class.java, arrayOf())
                        }
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        RxActivityResult.on(activity).startIntent(intent).subscribe { }
                    }
                    .done { imageLoadDone -> Debuger.print("imageDownloadFinish() called with: imageLoadDone = [$imageLoadDone]") }
                    .into(this)
            } else {
                // Used for types outside 4 to 8, including a null type.
                RichText.fromHtml(item.remark?.trimSpace("暂无题型解析") ?: "暂无题型解析")
                    .showBorder(true)//显示边框
                    .autoFix(false)

                    .fix(object : ImageFixCallback {
                        override fun onInit(holder: ImageHolder?) {
                        }

                        override fun onLoading(holder: ImageHolder?) {
                        }

                        override fun onSizeReady(
                            holder: ImageHolder?,
                            imageWidth: Int,
                            imageHeight: Int,
                            sizeHolder: ImageHolder.SizeHolder?
                        ) {
                            // Same fit width and resize rule as the other two image texts, so
                            // 200x400 becomes maxWidth x 2 * maxWidth here too.
                            val maxWidth = ScreenUtils.getScreenWidth() - dip(30).toInt()


                            val scale = 1f * imageWidth / imageHeight
                            var width = imageWidth
                            var height = imageHeight
                            if (scale < 1 || width < maxWidth) {
                                height = (maxWidth / scale).toInt()
                                width = maxWidth
                            }
                            sizeHolder?.setSize(width, height)
                        }

                        override fun onImageReady(holder: ImageHolder?, width: Int, height: Int) {
                            // A width under 30 again yields a 28x28 image.
                            if (width < 30) {
                                holder?.setWidth(28)
                                holder?.setHeight(28)
                            }
                        }

                        override fun onFailure(holder: ImageHolder?, e: Exception?) {
                        }
                    }).scaleType(ImageHolder.ScaleType.fit_auto)
                    .size(
                        ScreenUtils.getScreenWidth(),
                        ScreenUtils.getScreenHeight()
                    )
                    .imageDownloader { url -> BitmapStreamWrapper(url) }
                    .resetSize(true)
                    .cache(CacheType.none)
                    .clickable(true)
                    .imageClick { imageUrls, position ->   //图片点击
                        Debuger.print("imageUrls:::$imageUrls")
                        // Same intent and fallback as in the other two image-click handlers.
                        val intent = try {
                            AnkoInternals.createIntent(
                                activity, PhotoBrowserActivity::class.java, arrayOf(
                                    "imageUrls" to ArrayList<String>().apply { addAll(imageUrls) }.toTypedArray(),
                                    "curImageUrl" to imageUrls[position]
                                )
                            )
                        } catch (e: Exception) {
                            AnkoInternals.createIntent(activity, PhotoBrowserActivity::class.java, arrayOf())
                        }
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        RxActivityResult.on(activity).startIntent(intent).subscribe { }
                    }
                    .done { imageLoadDone -> Debuger.print("imageDownloadFinish() called with: imageLoadDone = [$imageLoadDone]") }
                    .into(this)
            }

        }

        //我会了：交给 adapter 的子控件点击监听
        val haveKnowListener = onItemChildClickListener
        // If the lookup throws, the view is treated as absent and no click listener is set.
        val haveKnowView: View? = try {
            helper.getView<View>(R.id.have_know)
        } catch (e: Exception) {
            null
        }
        // The listener object was read at bind time, while the position is read when the tap
        // happens.
        haveKnowView?.setOnClickListener { view ->
            haveKnowListener?.onItemChildClick(this, view, helper.bindingAdapterPosition)
        }
        //有错误：交给 adapter 的子控件点击监听
        val haveWrongListener = onItemChildClickListener
        // have_wrong is looked up and wired the same way as have_know. The submit handler below
        // instead reads onItemChildClickListener when tapped.
        val haveWrongView: View? = try {
            helper.getView<View>(R.id.have_wrong)
        } catch (e: Exception) {
            null
        }
        haveWrongView?.setOnClickListener { view ->
            haveWrongListener?.onItemChildClick(this, view, helper.bindingAdapterPosition)
        }
        //交卷：交给 adapter 的子控件点击监听
        helper.itemView.findViewById<View>(R.id.submit)?.setOnClickListener { view ->
            onItemChildClickListener?.onItemChildClick(this, view, helper.bindingAdapterPosition)
        }

        // A new option adapter is created on every bind, so picks carry over between binds only
        // through selectedStateList.
        val adapter = ChoosingAdapter(isPracticeMode)
        adapter.setOnSelectionListener(object : ChoosingAdapter.OnSelectionListener {
            // The option adapter's picks are copied in whole, so the stored entry does not follow
            // later taps and the first pick on a row creates its entry.
            override fun onSelect(list: MutableList<Int>, viewType: Int) {
                //记录本题的选中项
                val selectedList = ArrayList(list)
                // Stored under the bind-time position before the callback runs, so the callback
                // already sees the new entry.
                selectedStateList[bindingPos] = selectedList

                function.invoke(bindingPos)
            }
        })

        // A null, zero or negative type skips setType, the option data and the restore step, so
        // the nested list gets an adapter with no new data.
        if (type != null && type > 0) {
            adapter.setType(type)

            if (type == 3) {
                // The judgement options are built locally with codes 0 and 1, and the third
                // argument marks the one matching item.isCorrect. With isCorrect 1 only the first
                // option is marked, with 0 only the second, and with any other value neither.
                optionDataList.add(
                    QuestionDetailResp.Answer.simpleAnswer(
                        "正确",
                        0,
                        if (item.isCorrect == 1) 1 else 0
                    )
                )
                optionDataList.add(QuestionDetailResp.Answer.simpleAnswer("错误", 1, if (item.isCorrect == 0) 1 else 0))
            } else if (type != 4 && type !=  5 && type !=  6 && type  != 7 && type !=  8) {
                optionDataList.addAll(item.answers ?: ArrayList())
                for (answer in optionDataList) {
                    answer.itemMutableType = type
                }
            } else {
                //首项为空白占位，其后为答案
                optionDataList.add(QuestionDetailResp.Answer.simpleAnswer("", 0))

                // For types 4 to 8, the item's answers follow the placeholder and are each tagged
                // with itemMutableType 1.
                val newList = ArrayList<QuestionDetailResp.Answer>()

                newList.addAll(item.answers ?: ArrayList())

                for (answer in newList) {
                    answer.itemMutableType = 1
                }

                optionDataList.addAll(newList)
            }

            // Earlier picks are handed over before setNewData, and only when this position has a
            // non-empty entry.
            if (selectedStateList.containsKey(bindingPos) && selectedStateList[bindingPos] != null && !selectedStateList[bindingPos]!!.isEmpty()) {
                adapter.setSelected(selectedStateList[bindingPos]!!)
            }

            adapter.setNewData(optionDataList)
        }


        helper.getView<RecyclerView>(R.id.choose_recyclerview)?.run {
            isNestedScrollingEnabled = false
            // The listener of an earlier bind goes first, so a recycled list keeps one.
            clearOnScrollListeners()
            // A fresh empty listener is added after clearOnScrollListeners, so the list holds
            // exactly one scroll listener after each bind.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {})
            adapter.notifyDataSetChanged()
            // Inside run, a bare adapter means the local ChoosingAdapter because a local name wins
            // over a receiver member, while this.adapter is the RecyclerView property.
            this.adapter = adapter
        }
    }
}
