/*
 * Returns the current local date-time using threetenbp, falling back step by step when a stage
 * throws. The first stage is LocalDateTime.now(). The fallbacks are epoch seconds with the
 * java.util time-zone offset, then a java.text formatted string parsed back, and last the calendar
 * date at midnight. now() derives the date from nowTime(), so it uses the same fallbacks.
 */
package com.dravirex.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.threeten.bp.DateTimeException
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

/**
 *  安全获取当前时间的工具类
 */
object SafeLocalData {
    /**
     * 获取当前时间，失败时逐级回退
     */
    fun nowTime(): LocalDateTime {
        // Only DateTimeException triggers the fallbacks; any other exception from now()
        // propagates.
        try {
            // 获取手机系统当前时间
            return LocalDateTime.now()
        } catch (e: DateTimeException) {
            e.printStackTrace()
            // Read once and reused by every fallback, so all stages describe the same instant.
            val currentTimeMillis = System.currentTimeMillis()
            // Example: an offset of 28,800,000 ms becomes 28,800 s (+08:00); 1,700,000,000,123 ms
            // splits into 1,700,000,000 seconds and 123,000,000 nanoseconds.
            try {
                //获取手机时区-校正时差
                val zoneOffset = ZoneOffset.ofTotalSeconds(
                    TimeZone.getDefault().getOffset(currentTimeMillis) / 1000
                )
                return LocalDateTime.ofEpochSecond(
                    currentTimeMillis / 1000,
                    (currentTimeMillis % 1000).toInt() * 1000000,
                    zoneOffset
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Date parts are read before the last try, so the final fallback still has them.
                val calendar = Calendar.getInstance()
                calendar.time = Date(currentTimeMillis)
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                try {
                    // Writing and reading with the same pattern turns the java.util time into a
                    // LocalDateTime without threeten's zone lookup.
                    val formatter = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
                    )
                    val dateFormat = formatter.format(Date(currentTimeMillis))
                    return LocalDateTime.parse(
                        dateFormat, DateTimeFormatter.ofPattern(
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    )
                } catch (e: Exception) {
                    // This last resort keeps only the date and returns 00:00, so the time of day
                    // is lost.
                    e.printStackTrace()
                    // Calendar.MONTH 从0开始
                    return LocalDateTime.of(year, month + 1, day, 0, 0)
                }

            }
        }
    }

    /**
     * 获取当前日期
     */
    fun now(): LocalDate {
        // Any fallback in nowTime() applies here too, so the date may come from the midnight
        // fallback.
        return nowTime().toLocalDate()
    }
}
