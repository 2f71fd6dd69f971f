package com.galvebex.baselibrary.delegate

/**
 * Lifecycle of the app's local database: configure, open, and shut down.
 */
interface DatabaseDelegate {
    /**
     * Runs first, before initDelegate opens the database.
     */
    fun delegateConfigure()

    fun initDelegate()

    fun killSelf()
}
