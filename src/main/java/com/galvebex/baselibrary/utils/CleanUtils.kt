package com.galvebex.baselibrary.utils

import java.io.File

/**
 * Clears the app's own cache and files directories and measures its caches.
 */
object CleanUtils {
    fun cleanInternalCache() = deleteContents(Utils.getContext().cacheDir)

    fun cleanInternalFiles() = deleteContents(Utils.getContext().filesDir)

    /**
     * externalCacheDir is null when shared storage is unavailable; then nothing is deleted.
     */
    fun cleanExternalCache() = deleteContents(Utils.getContext().externalCacheDir)

    /**
     * Bytes in the internal and external cache directories.
     */
    fun getTotalCacheSize(): Long =
        sizeOf(Utils.getContext().cacheDir) + sizeOf(Utils.getContext().externalCacheDir)

    /**
     * Deletes everything inside dir and keeps dir itself.
     */
    private fun deleteContents(dir: File?) {
        // Delete failures are ignored; what could not be removed stays.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * Counts regular files only; a null or missing directory gives 0.
     */
    private fun sizeOf(dir: File?): Long =
        dir?.walkBottomUp()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
}
