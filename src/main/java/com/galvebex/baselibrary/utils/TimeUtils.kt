package com.galvebex.baselibrary.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    val nowString: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
}
