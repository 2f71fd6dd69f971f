/*
 * Callback receiving download progress as a section, a total and a done flag.
 */
package com.dravirex.base.http.download

interface ProgressListener {
    fun onProgress(section: Float, total: Float, done: Boolean)//下载进度接口
}
