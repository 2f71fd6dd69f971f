package com.dravirex.widget

import com.dravirex.Constant

/**
 * Turns the backend's resource paths into URLs on Constant.BASE_RESOURCE_URL; absolute http(s)
 * URLs are kept as they are.
 */
object ImagePathCutter {

    fun getFullPath(path: String?): String {
        if (path.isNullOrBlank()) return ""
        if (path.startsWith("http://", true) || path.startsWith("https://", true)) return path
        // Exactly one slash joins the parts, so "a/" and "/b.png" give "a/b.png". A null or blank
        // path gives "".
        return Constant.BASE_RESOURCE_URL.trimEnd('/') + "/" + path.trimStart('/')
    }
}
