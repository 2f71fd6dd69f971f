/*
 * Covers downloading and showing a file. The view shows progress, reports failure and opens a file
 * from a Bundle, while the presenter starts the download, converts files to HTML and releases
 * resources.
 */
package com.dravirex.mvp.contract

import android.os.Bundle
import com.dravirex.base.BaseContract
import java.io.File
import java.io.IOException

interface PreviewContract {
    interface View : BaseContract.BaseView {
        fun failed()
        fun updateProgress(progress: Int)
        fun openFile(bundle: Bundle, extension: String, tryLocal: Boolean): Boolean
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        @Throws(IOException::class)
        fun convertToHtmlString(file: File, extension: String): String?
        fun beganDownload()
        fun release()
    }
}
