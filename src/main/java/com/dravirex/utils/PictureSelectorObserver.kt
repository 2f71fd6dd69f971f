/*
 * Opens the image (or image and video) picker screen from an Activity or RxPresenter and hands the
 * chosen files back to a callback as paths. Each entry point first resolves the Activity and runs
 * the whole PictureSelectorReplace builder chain, ending in outlet(), before any intent is
 * created. Unless DoubleUtils reports a fast double click, it then starts PictureSelectorActivity
 * through RxActivityResult. When the result arrives, each LocalMedia is reduced to one path: the
 * compressed path if compressed, otherwise the crop path if cropped, otherwise the original path.
 */
package com.dravirex.utils

import android.app.Activity
import android.content.Intent
import com.galvebex.baselibrary.alias.PictureSelectorReplace
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.dravirex.R
import com.dravirex.base.RxPresenter
import io.reactivex.functions.Consumer
import org.jetbrains.anko.internals.AnkoInternals

/**
 *  图片选择辅助类
 */
object PictureSelectorObserver {

    /**
     * @param selectNum  选择的张数  默认1张
     * @param square  是否正方形
     */
    fun create(
        presenter: Any,
        function: (path: List<String>) -> Unit,
        selectNum: Int? = null,
        camera: Boolean? = null,
        crop: Boolean? = null,
        square: Boolean? = false
    ) {
        // An Activity is used directly; anything else is cast to RxPresenter and its context to
        // Activity, so any other type, or a presenter whose context is not an Activity, throws
        // ClassCastException.
        val activity =
            presenter as? Activity ?: (presenter as RxPresenter<*>).context as Activity
        val selector = PictureSelectorReplace.create(activity)
        // A null selectNum means a limit of one picture.
        val replace = selector.openGallery(PictureMimeType.ofImage())
            .maxSelectNum(selectNum ?: 1)
        // Only a count of exactly 1 (or null) gives SINGLE mode; any other value, for example 3 or
        // even 0, gives MULTIPLE.
        if ((selectNum ?: 1) == 1) {   //单选
            replace.selectionMode(PictureConfig.SINGLE)
        } else {  //多选
            replace.selectionMode(PictureConfig.MULTIPLE)
        }
        replace.minSelectNum(1)
            .imageSpanCount(4)// 每行显示个数
            .previewImage(true)
            .isCamera(camera ?: false)// 是否显示拍照按钮
            .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
            .isZoomAnim(true)// 图片选择缩放效果
            .sizeMultiplier(0.5f)// glide 加载图片大小0~1之间
        replace.enableCrop(crop ?: false)// 是否裁剪
            .compress(true)// 是否压缩
        // square true crops at 1:1, while false or null falls back to 16:9.
        if (square == true)
            replace.withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
        else
            replace.withAspectRatio(16, 9)
        replace.freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .minimumCompressSize(500)// 小于500kb的图片不压缩
            .synOrAsy(false)//同步true或异步false 压缩
            .scaleEnabled(true)//裁剪是否可放大缩小图片
            .outlet()
        // When the click comes too fast after the previous one, no picker opens and the callback
        // never runs, but the animation call below still executes.
        if (!DoubleUtils.isFastDoubleClick()) {
            val intent = try {
                AnkoInternals.createIntent(activity, PictureSelectorActivity::class.java, emptyArray<Pair<String, Any?>>())
            } catch (e: Exception) {
                AnkoInternals.createIntent(activity, PictureSelectorActivity::class.java, emptyArray<Pair<String, Any?>>())
            }
            // With SINGLE_TOP, a picker already on top of the stack is reused instead of stacked
            // again.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

            // The Consumer runs once the picker returns, so the callback fires asynchronously
            // after create has returned.
            RxActivityResult.on(activity)
                .startIntent(intent)
                .subscribe(Consumer {
                    // The result code is not checked; an empty or missing selection is what stops
                    // the callback.
                    val result = it.data()
                    result.let { intent ->
                        val selectList = PictureSelector.obtainMultipleResult(intent)
                        if (selectList != null && selectList.size > 0) {
                            val picPaths = arrayListOf<String>()
                            // Example: a cropped and compressed image yields compressPath, a
                            // cropped uncompressed one yields cutPath, and an untouched one yields
                            // path; the list keeps the picker's order.
                            selectList.forEach { media ->
                                if (media.isCut) {//裁剪
                                    picPaths.add(
                                        if (media.isCompressed) {
                                            media.compressPath
                                        } else {
                                            media.cutPath
                                        }
                                    )
                                } else {
                                    picPaths.add(
                                        if (media.isCompressed) {
                                            media.compressPath
                                        } else {
                                            media.path
                                        }
                                    )
                                }
                            }
                            function(picPaths)
                        }
                    }
                })
        }
        // Sets the enter animation to R.anim.a5 and the exit animation to none on the selector's
        // activity, if it has one; this runs whether or not the picker was launched.
        selector.activity?.overridePendingTransition(R.anim.a5, 0)// 动态切换activity出现动画
    }

    /**
     *  录像 或 图片 选择界面
     */
    fun createVideoPhoto(
        presenter: Any,
        function: (path: List<String>, isVideo: Boolean) -> Unit,
        selectNum: Int? = null,
        camera: Boolean? = null,
        crop: Boolean? = null,
        square: Boolean? = false
    ) {

        // Same Activity resolution as create: a non-Activity presenter must be an RxPresenter
        // whose context is an Activity.
        val activity =
            presenter as? Activity ?: (presenter as RxPresenter<*>).context as Activity
        val selector = PictureSelectorReplace.create(activity)
        // ofAll lets the gallery list videos as well as images.
        val replace = selector.openGallery(PictureMimeType.ofAll())
            .maxSelectNum(selectNum ?: 1).selectionMode(PictureConfig.SINGLE)
        // This check overrides the SINGLE mode set just above whenever selectNum is anything but 1
        // or null.
        if ((selectNum ?: 1) == 1) {   //单选
            replace.selectionMode(PictureConfig.SINGLE)
        } else {  //多选
            replace.selectionMode(PictureConfig.MULTIPLE)
        }
        replace.minSelectNum(1)
            .imageSpanCount(4)// 每行显示个数
            .previewImage(true)
            .isCamera(camera ?: false)// 是否显示拍照按钮
            .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
            .isZoomAnim(true)// 图片选择缩放效果
            .sizeMultiplier(0.5f)// glide 加载图片大小0~1之间
        replace.enableCrop(crop ?: false)// 是否裁剪
            .compress(true)// 是否压缩
        if (square == true)
            replace.withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
        else
            replace.withAspectRatio(16, 9)
        replace.freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .minimumCompressSize(500)// 小于500kb的图片不压缩
            .previewVideo(false)// 是否可预览视频
            .synOrAsy(false)//同步true或异步false 压缩
            .scaleEnabled(true)//裁剪是否可放大缩小图片
            .outlet()
        if (!DoubleUtils.isFastDoubleClick()) {
            val intent = try {
                AnkoInternals.createIntent(activity, PictureSelectorActivity::class.java, emptyArray<Pair<String, Any?>>())
            } catch (e: Exception) {
                AnkoInternals.createIntent(activity, PictureSelectorActivity::class.java, emptyArray<Pair<String, Any?>>())
            }
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

            RxActivityResult.on(activity)
                .startIntent(intent)
                .subscribe(Consumer {
                    val result = it.data()
                    result.let { intent ->
                        val selectList = PictureSelector.obtainMultipleResult(intent)
                        if (selectList != null && selectList.size > 0) {
                            val picPaths = arrayListOf<String>()
                            // Becomes true if at least one selected item is a video, so a mixed
                            // selection reports true.
                            var isVideo = false
                            // An item counts as a video when its mimeType differs from ofImage()
                            // and it has a positive duration; video paths are taken as-is, and
                            // only images go through the compress/crop path priority.
                            selectList.forEach { media ->
                                val path = if (media.mimeType != PictureMimeType.ofImage()
                                    && media.duration > 0L
                                ) {
                                    //录像
                                    isVideo = true
                                    media.path
                                } else {// 图片
                                    if (media.isCut) {//裁剪
                                        if (media.isCompressed) {
                                            media.compressPath
                                        } else {
                                            media.cutPath
                                        }
                                    } else {
                                        if (media.isCompressed) {
                                            media.compressPath
                                        } else {
                                            media.path
                                        }
                                    }
                                }
                                picPaths.add(path)
                            }
                            // Paths are passed in selection order together with the video flag.
                            function(picPaths, isVideo)
                        }
                    }
                })
        }
        selector.activity?.overridePendingTransition(R.anim.a5, 0)// 动态切换activity出现动画
    }


    /**
     * @param medias  本地已经选择的照片
     */
    fun create(
        presenter: Any,
        medias: List<LocalMedia>,
        function: (path: List<LocalMedia>, pathList: List<String>) -> Unit,
        selectNum: Int? = null,
        camera: Boolean? = null,
        crop: Boolean? = null
    ) {
        // Unlike the other entry points, this one takes no square flag: cropping is always 16:9
        // with a draggable frame, and previously chosen medias are preselected.
        val activity =
            presenter as? Activity ?: (presenter as RxPresenter<*>).context as Activity
        // No selectionMode is set here, so only maxSelectNum limits the count.
        val replace = PictureSelectorReplace.create(activity).openGallery(PictureMimeType.ofImage())
            .maxSelectNum(selectNum ?: 1).minSelectNum(1)
            .imageSpanCount(4)// 每行显示个数
            .previewImage(true)
            .isCamera(camera ?: false)// 是否显示拍照按钮
            .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
            .isZoomAnim(true)// 图片选择缩放效果
            .sizeMultiplier(0.5f)// glide 加载图片大小0~1之间
            .enableCrop(crop ?: false)// 是否裁剪
            .compress(true)// 是否压缩
            .selectionMedia(medias)
            .withAspectRatio(16, 9)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .minimumCompressSize(500)// 小于500kb的图片不压缩
            .synOrAsy(false)//同步true或异步false 压缩
            .scaleEnabled(true) // 裁剪时是否可以缩放图片
            .outlet()

        if (!DoubleUtils.isFastDoubleClick()) {
            val intent = try {
                AnkoInternals.createIntent(activity, PictureSelectorActivity::class.java, emptyArray<Pair<String, Any?>>())
            } catch (e: Exception) {
                AnkoInternals.createIntent(activity, PictureSelectorActivity::class.java, emptyArray<Pair<String, Any?>>())
            }
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

            RxActivityResult.on(activity)
                .startIntent(intent)
                .subscribe(Consumer {
                    val result = it.data()
                    result.let { intent ->
                        val selectList = PictureSelector.obtainMultipleResult(intent)
                        if (selectList != null && selectList.size > 0) {
                            // Each media's path is overwritten in place with its final path, so
                            // the LocalMedia objects handed back already carry the compressed or
                            // cropped path in path.
                            selectList.forEach { media ->
                                media.path = if (media.isCut) {//裁剪
                                    if (media.isCompressed) {
                                        media.compressPath
                                    } else {
                                        media.cutPath
                                    }
                                } else {
                                    if (media.isCompressed) {
                                        media.compressPath
                                    } else {
                                        media.path
                                    }
                                }
                            }
                            // The plain path list is built after the overwrite, so it matches the
                            // path field of each returned item one to one.
                            val map = selectList.map {
                                it.path
                            }
                            function(selectList, map)
                        }

                    }
                })
            // Here the animation is applied only when the picker was actually started, unlike the
            // other two entry points.
            replace!!.activity?.overridePendingTransition(R.anim.a5, 0)// 动态切换activity出现动画
        }
    }


}
