package com.galvebex.baselibrary.views.banners

object BannerConfig {
    /** No page indicator. */
    const val NOT_INDICATOR = 0
    /** A row of dots at the bottom; the default style. */
    const val CIRCLE_INDICATOR = 1
}
