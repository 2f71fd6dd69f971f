/*
 * Downloads a remote file named in the view's bundle into the public Downloads folder and hands it
 * to the view for preview, reusing a complete earlier copy when one exists. Completion is recorded
 * by a sibling ".tag" file created only after a full download. The download runs as a Flowable on
 * an IO thread that reports percent progress to the view on the main thread, and its subscription
 * is kept so release can cancel it. The file also turns local files into HTML snippets by
 * extension, maps extensions to icon resources, and opens the preview screen after checking
 * storage permissions from either an activity or a fragment host.
 */
package com.dravirex.mvp.presenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import com.galvebex.baselibrary.alias.lastPathComponent
import com.galvebex.baselibrary.alias.pathExtension
import com.galvebex.baselibrary.alias.stringByDeletingPathExtension
import com.galvebex.baselibrary.schedule.BaseRxActivityHost
import com.galvebex.baselibrary.schedule.BaseRxFragmentHost
import com.galvebex.baselibrary.schedule.rxlifecycle2.LifecycleProvider
import com.galvebex.baselibrary.schedule.rxlifecycle2.components.support.RxFragment
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.ToastUtils
import com.luck.picture.lib.permissions.RxPermissions
import com.dravirex.R
import com.dravirex.base.RxPresenter
import com.dravirex.mvp.contract.PreviewContract
import com.dravirex.mvp.controller.activity.PreviewController
import com.dravirex.widget.WebContentWrap

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.OkHttpClient
import okhttp3.Request

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Presenter for the preview screen; its view receives progress, failure and file-open calls, and
 * it holds at most one live download subscription at a time.
 */
class PreviewPresenter : RxPresenter<PreviewContract.View>(),
    PreviewContract.Presenter {

    /**
     * Needs the "url" string in the view bundle; an absent or empty value reports failure at once
     * without touching storage.
     */
    override fun beganDownload(){
        var url = bundle()?.getString("url") ?: ""
        if (TextUtils.isEmpty(url)) {
            mView?.failed()
            return
        }
        val fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Both names derive from the URL's last path component, so for ".../a/report.pdf" the file
        // is okhttpdownload/report.pdf and the tag is okhttpdownload/report.tag; URLs sharing a
        // last component share the same local copy.
        val fileName = "okhttpdownload/${url.lastPathComponent}"
        // 标记文件存在表示该文件已完整下载
        val tagName = "okhttpdownload/${url.lastPathComponent.stringByDeletingPathExtension}.tag"
        Debuger.print("okhttpdownload==>$fileDir/$fileName")
        // A cached file is reused only when its tag exists and the view accepts it; otherwise the
        // stale tag or untagged (partial) file is deleted so the download below starts fresh.
        if (isLocalExists(fileDir, fileName)) {
            try {
                if(isLocalExists(fileDir, tagName)){
                    // With tryLocal set, a false result from the view means the copy could not be
                    // opened, so the tag is dropped and the file is downloaded again.
                    if(openFile(File(fileDir, fileName),true)) return
                    File("${fileDir.absolutePath}/${tagName}").delete()
                }
                else{
                    File("${fileDir.absolutePath}/${fileName}").delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val file = File(fileDir, fileName)
        // Assigning mDisposable replaces any earlier subscription without disposing it; only the
        // latest download can be cancelled through release.
        mDisposable = Flowable.create<Int>({ emitter ->
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            var inputStream: InputStream? = null
            var bos: OutputStream? = null
            try {
                val response = client.newCall(request).execute()
                val successful = response.isSuccessful
                val responseBody = response.body
                // An unsuccessful response or an empty body is closed, writes nothing and falls
                // through to onComplete, which reports failure only because the target file is absent.
                if (successful && responseBody != null) {
                    inputStream = responseBody.byteStream()
                    // The expected size falls back to the bytes available without blocking when
                    // the length header is missing, and -1 stays the marker for an unknown size.
                    var total = responseBody.contentLength()
                    if (total == -1L)
                        total = inputStream?.available()?.toLong() ?: -1L
                    var progress = 0L
                    // A zero size is treated as unknown so the percent division below never
                    // divides by zero.
                    if (total == 0L)
                        total = -1L
                    // Creates okhttpdownload/ on first use; the write fails with an exception if
                    // the folder cannot be made.
                    if (!file.exists() && !file.parentFile.exists())
                        file.parentFile.mkdirs()
                    bos = FileOutputStream(file)
                    val buffer = ByteArray(1024)
                    var len = 0
                    emitter.onNext(0)
                    // Reads 1 KB chunks until end of stream; each chunk's byte count is added to
                    // progress before it is written.
                    while (inputStream.read(buffer).toLong().also { len = it.toInt() } != -1L) {
                        progress += len
                        // Example: with total 2048 the first 1024-byte chunk gives 1024*100/2048 =
                        // 50; with an unknown size every chunk reports 0.
                        val percent = if (total == -1L) {
                            Debuger.print("文件不包含大小信息,我也没办法")
                            0
                        } else (progress * 100 / total).toInt()
                        emitter.onNext(percent)
                        bos.write(buffer, 0, len)
                    }
                    // A body ending more than 10 bytes short of the expected size fails through
                    // onError, on the main thread, so onComplete does not run and no tag is written.
                    if(progress < total - 10){
                        throw IOException("unexpected end of stream")
                    }
                    // The streams are closed here on success and again in the finally block, where
                    // a second close is harmless and a close failure is swallowed.
                    bos.flush()
                    bos.close()
                    inputStream.close()
                } else response.close()
            } catch (e: IOException) {
                e.printStackTrace()
                emitter.onError(e)
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                    }
                }
                if (bos != null) {
                    try {
                        bos.close()
                    } catch (e: IOException) {
                    }
                }
            }
            // Runs after both the success path and the unsuccessful-response path, so the
            // completion handler decides success by checking for the file.
            emitter.onComplete()
        }, BackpressureStrategy.BUFFER)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ t ->
                mView?.updateProgress(t)
            }, { e ->
                e.printStackTrace()
                // A network or write failure leaves the partial file without a tag, so the next
                // call deletes it and downloads again.
                mView?.failed()
            }, {
                // Progress is forced to 100 because an unknown size only ever reports 0 during the
                // transfer.
                try {
                    mView?.updateProgress(100)
                    val tFile = File(fileDir, fileName)
                    if (tFile.exists()) {
                        // The tag is written only after the file is confirmed present, making it
                        // the marker that the next call trusts as a complete download.
                        File("${fileDir.absolutePath}/${tagName}").createNewFile()
                        // Opened without tryLocal, and the view's boolean result is not checked
                        // here.
                        openFile(tFile)
                    } else mView?.failed()
                } catch (e: Exception) {
                    mView?.failed()
                    e.printStackTrace()
                }
            })
    }

    /**
     * Holds the running download subscription; null before the first download and after release.
     */
    private var mDisposable: Disposable? = null

    /**
     * Cancels the current download if any; clearing the field keeps a repeat call harmless.
     */
    override fun release() {
        mDisposable?.dispose()
        mDisposable = null
    }

    /**
     * Returns a wrapped HTML page embedding the file by its file: URI, or null when the extension
     * matches none of the image, audio, video or text sets.
     */
    override fun convertToHtmlString(file: File, extension: String): String? {
        // A file URI lets the page reference the local file directly instead of inlining its
        // bytes, except for text files.
        val path = file.toURI().toString()
        var htmlContent: String? = null
        when {
            isImageFormat(extension.toLowerCase())-> {
                htmlContent = "<img src= \"$path\" height=\"auto\" width=\"100%\" >"
            }
            // The audio MIME subtype comes from the file's own name rather than the extension
            // argument, so "song.mp3" yields type "audio/mp3".
            isAudioFormat(extension.toLowerCase())-> {
                htmlContent =
                    "<audio controls=\"controls\" preload=\"auto\" height=\"auto\" width=\"100%\" > <source src=\"$path\" type=\"audio/${file.name.pathExtension}\"  />\n" +
                            "破手机打不开</audio>"

            }
            isVideoFormat(extension.toLowerCase())-> {
                htmlContent = "<video src= \"" + path + "\" height=\"auto\" width=\"100%\" " +
                        "autoplay=\"autoplay\" poster=\"file:///android_asset/svg/svg_logo.svg\" >"
            }
            // Text is read fully into memory and HTML-encoded so markup characters in the file
            // display literally instead of being parsed.
            isTextFormat(extension.toLowerCase())-> {
                htmlContent = "<p> " + TextUtils.htmlEncode(readTextFile(file)) + " </p>"
            }

            else -> {
            }
        }
        // An empty snippet only occurs in the unmatched case, which maps to null rather than an
        // empty page.
        return if (TextUtils.isEmpty(htmlContent)) {
            null
        } else WebContentWrap.wrap("<div align=\"center\">$htmlContent</div>")
    }

    /**
     * Lines are joined with "/" after each one, so a file with lines "a" and "b" becomes "a/b/";
     * line breaks themselves are dropped.
     */
    private fun readTextFile(file: File): String {
        val ret = StringBuilder()
        val br = BufferedReader(FileReader(file))
        try {
            var line = br.readLine()
            while (line != null) {
                ret.append(line)
                ret.append("/")
                line = br.readLine()
            }
        } finally {
            br.close()
        }
        return ret.toString()
    }

    /**
     * Packs the path, the external storage root as a temp path and the file name into a bundle;
     * returns the view's verdict, or false when no view is attached.
     */
    fun openFile(file: File, tryLocal: Boolean=false):Boolean{
        var bundle = Bundle()
        bundle.putString("filePath", file.path)
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().path)
        bundle.putString("fileName", file.name)
        Debuger.print("fileName===>${bundle.getString("fileName", "No Name")}")

        return mView?.openFile(
            bundle,
            file.name.pathExtension,tryLocal) ?: false
    }

    /**
     * Any exception from the existence check counts as not present.
     */
    private fun isLocalExists(path: File, name: String): Boolean {
        try{
            return File(path, name).exists()
        }
        catch (e:Exception){
            return false;
        }
    }

    companion object {
        /**
         * Checks run in order on the lowercased extension, so "PDF" gives icon_pdf; a null or
         * empty extension and any unknown one give icon_qita, so the result is never null.
         */
        fun extensionToImage(ext: String?): Int? {
            return when {
                TextUtils.isEmpty(ext) -> R.mipmap.icon_qita
                // The non-null assertion is reached only after the empty check, which also covers
                // null.
                isWordFormat(ext!!.toLowerCase()) -> R.mipmap.icon_doc
                isPDFFormat(ext!!.toLowerCase()) -> R.mipmap.icon_pdf
                isPPTFormat(ext!!.toLowerCase()) -> R.mipmap.icon_ppt
                isExcelFormat(ext!!.toLowerCase()) -> R.mipmap.icon_excel
                isTextFormat(ext!!.toLowerCase()) -> R.mipmap.icon_txt
                isImageFormat(ext!!.toLowerCase()) -> R.mipmap.icon_pic
                isAudioFormat(ext!!.toLowerCase()) -> R.mipmap.icon_yinyue
                isVideoFormat(ext!!.toLowerCase()) -> R.mipmap.icon_shipin
                else -> R.mipmap.icon_qita
            }
        }
        /**
         * These checks match exact strings and expect a lowercased extension without the dot;
         * callers in this file lowercase before calling.
         */
        fun isWordFormat(ext: String): Boolean {
            return if (ext == "doc" || ext == "docx") {
                true
            } else false
        }

        fun isExcelFormat(ext: String): Boolean {
            return if (ext == "xls" || ext == "xlsx") {
                true
            } else false
        }

        /**
         * Covers plain text plus several source and config formats, all shown through the text
         * branch of convertToHtmlString.
         */
        fun isTextFormat(ext: String): Boolean {
            return when (ext) {
                "txt", "json", "xml", "text", "yaml", "yml", "properties", "java", "h", "m", "mm", "c", "cpp", "js", "php" -> true
                else -> false
            }
        }

        fun isPPTFormat(ext: String): Boolean {
            return if (ext == "ppt" || ext == "pptx") {
                true
            } else false
        }
        fun isPDFFormat(ext: String): Boolean {
            return if (ext == "pdf") {
                true
            } else false
        }
        /**
         * Includes formats a web view may not render; membership here only selects the img branch
         * and the picture icon.
         */
        fun isImageFormat(ext: String): Boolean {
            return when(ext){
                "jpg", "gif", "png", "svg", "jpeg", "bmp","dxf","cdr","ufo","eps"
                ,"exif","fpx","pcd","pcx","tga","tif","psd"
                -> true
                else -> false
            }
        }

        fun isAudioFormat(ext: String): Boolean {
            return when(ext){
                "wav", "aiff", "flac", "ape", "mp3", "aac", "mp2","m4a","wma", "realmedia","wave","ac3","m4r","ogg"
                -> true
                else -> false
            }
        }

        fun isVideoFormat(ext: String): Boolean {
            return when(ext){
                "mkv", "flv", "vob", "ogv", "rmvb", "rm", "3gp", "mp4", "m4v",
                "avi", "mov", "wmv", "asf", "dv", "hevc"
                    ,"mod","tod","264"
                -> true
                else -> false
            }
        }
        /**
         * 检查存储权限, 授权后进入文件预览页
         */
        fun enterFile(context: LifecycleProvider<*>, fullPath: String, fileName: String) {
            // Activity hosts launch through RxActivityResult; fragment hosts start the activity
            // directly; any other provider does nothing.
            if (context is BaseRxActivityHost) {
                var activity = context as Activity
                var hasPermissions = true
                var perms = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                // Permissions count as held only if every entry in perms is granted; one missing
                // permission triggers a request for both.
                for (i in perms.indices) {
                    activity?.let {
                        if (ContextCompat.checkSelfPermission(
                            it,
                            perms[i]
                        ) != PermissionChecker.PERMISSION_GRANTED
                    ) {
                        hasPermissions = false
                    }
                    }
                }
                // When permission must be asked for, the preview opens only after the user grants
                // it; denial shows a toast and opens nothing.
                if (!hasPermissions) {
                    RxPermissions(activity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                // Extras carry the full path as "url", which beganDownload later
                                // reads from the bundle, and the display name as "name".
                                var intent = try {
                                    AnkoInternals.createIntent(activity,
                                        PreviewController::class.java,
                                        arrayOf("url" to fullPath, "name" to fileName))
                                } catch (e: Exception) {
                                    // If building the intent with extras throws, the screen still
                                    // opens but without a url, so beganDownload reports failure.
                                    AnkoInternals.createIntent(activity,
                                        PreviewController::class.java, arrayOf<Pair<String, Any?>>())
                                }
                                // SINGLE_TOP reuses a preview screen already at the top of the
                                // stack instead of stacking a second one.
                                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                // The activity result is received but none of its values are used.
                                RxActivityResult.on(activity)
                                    .startIntent(intent)
                                    .subscribe { result ->
                                        result.data()
                                        result.resultCode()
                                        val targetUI = result.targetUI()
                                    }
                            } else {
                                ToastUtils.showShort("无权限")
                            }
                        }.toString()

                } else {
                    var intent = try {
                        AnkoInternals.createIntent(activity,
                            PreviewController::class.java,
                            arrayOf("url" to fullPath, "name" to fileName))
                    } catch (e: Exception) {
                        AnkoInternals.createIntent(activity,
                            PreviewController::class.java, arrayOf<Pair<String, Any?>>())
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    RxActivityResult.on(activity)
                        .startIntent(intent)
                        .subscribe { result ->
                            result.data()
                            result.resultCode()
                            val targetUI = result.targetUI()
                        }
                }
            }
            else if (context is BaseRxFragmentHost) {
                // The fragment branch checks permissions against the host's activity via
                // requireActivity.
                val activity = context as BaseRxFragmentHost
                var hasPermissions = true
                var perms = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                for (i in perms.indices) {
                    activity.requireActivity()?.let {
                        if (ContextCompat.checkSelfPermission(
                                it,
                                perms[i]
                            ) != PermissionChecker.PERMISSION_GRANTED
                        ) {
                            hasPermissions = false
                        }
                    }
                }
                // Same grant-then-open flow as the activity branch, but starting the activity
                // directly with no result handling.
                if (!hasPermissions) {
                    RxPermissions(activity.requireActivity())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                // The context is cast to RxFragment for its activity; a detached
                                // fragment with no activity opens nothing.
                                val activity =  (context as RxFragment).activity
                                if (activity != null) {
                                    AnkoInternals.internalStartActivity(
                                        activity,
                                        PreviewController::class.java,
                                        arrayOf("url" to fullPath, "name" to fileName)
                                    )
                                }
                            } else {
                                ToastUtils.showShort("无权限")
                            }
                        }.toString()

                } else {
                    val activity =  (context as RxFragment).activity
                    if (activity != null) {
                        AnkoInternals.internalStartActivity(
                            activity,
                            PreviewController::class.java,
                            arrayOf("url" to fullPath, "name" to fileName)
                        )
                    }
                }
            }
        }
    }
}
