package com.galvebex.baselibrary.schedule.host

/**
 * Marks an activity as the app's splash screen.
 */
interface BaseSplashActivityHost
