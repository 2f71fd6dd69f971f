package com.galvebex.baselibrary.alias

import android.app.Activity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import java.lang.ref.WeakReference

/**
 * Sets the options of the next picture picker (PictureSelectorActivity), which the caller then
 * starts itself. The picker honours the selection mode, the minimum and maximum count, the grid
 * span and the pre-selected media; the camera, crop, compress and preview options are accepted
 * for the callers' chain but the picker has none of those features.
 */
class PictureSelectorReplace private constructor(activity: Activity) {
    /**
     * Held weakly, so a pending chain does not keep the activity alive; activity can become null.
     */
    private val activityRef = WeakReference(activity)

    val activity: Activity?
        get() = activityRef.get()

    /**
     * Starts a fresh set of picker options. The picker lists images, whatever mimeType is given.
     */
    fun openGallery(mimeType: Int): SelectionModel =
        SelectionModel(this, PictureSelectionConfig.getCleanInstance())

    companion object {
        fun create(activity: Activity): PictureSelectorReplace = PictureSelectorReplace(activity)
    }

    class SelectionModel internal constructor(
        private val selector: PictureSelectorReplace,
        private val config: PictureSelectionConfig
    ) {
        /**
         * Null once the activity has been collected.
         */
        val activity: Activity?
            get() = selector.activity

        /**
         * Each setter writes into config at once, so the options hold even if outlet is never
         * called.
         */
        fun maxSelectNum(num: Int) = apply { config.maxSelectNum = num }

        fun minSelectNum(num: Int) = apply { config.minSelectNum = num }

        /** PictureConfig.SINGLE or PictureConfig.MULTIPLE. */
        fun selectionMode(mode: Int) = apply { config.selectionMode = mode }

        fun imageSpanCount(count: Int) = apply { config.imageSpanCount = count }

        /** Media chosen before, shown selected again. */
        fun selectionMedia(medias: List<LocalMedia>) = apply { config.selectionMedias = medias }

        /**
         * This and the setters below ignore their argument and only keep the chain going.
         */
        fun previewImage(enable: Boolean) = this

        fun previewVideo(enable: Boolean) = this

        fun previewEggs(enable: Boolean) = this

        fun isCamera(enable: Boolean) = this

        fun imageFormat(suffix: String) = this

        fun isZoomAnim(enable: Boolean) = this

        fun sizeMultiplier(multiplier: Float) = this

        fun enableCrop(enable: Boolean) = this

        fun withAspectRatio(x: Int, y: Int) = this

        fun freeStyleCropEnabled(enable: Boolean) = this

        fun circleDimmedLayer(enable: Boolean) = this

        fun showCropFrame(enable: Boolean) = this

        fun showCropGrid(enable: Boolean) = this

        fun scaleEnabled(enable: Boolean) = this

        fun compress(enable: Boolean) = this

        fun minimumCompressSize(kb: Int) = this

        fun synOrAsy(sync: Boolean) = this

        fun openClickSound(enable: Boolean) = this

        /**
         * Ends the chain; the options stay set for the picker that the caller starts next.
         */
        fun outlet(): PictureSelectorReplace = selector
    }
}
