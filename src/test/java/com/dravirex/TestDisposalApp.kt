package com.dravirex

import com.dravirex.db.AppDataBaseHelper
import com.dravirex.scheduler.DisposalApp
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The app's Application for every Robolectric test (robolectric.properties names it). Each test gets a new
 * app, but the statics stay: when a test ends, the store its app opened is closed and the database helper,
 * which holds that app's context, is let go, so the next test's app opens its own store in its own data
 * directory, with no login user from before.
 */
class TestDisposalApp : DisposalApp(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        // INSTANCE is null when the test opened no store.
        AppDataBaseHelper.INSTANCE?.killSelf()
        // Cleared so the next test's app builds a helper on its own context.
        AppDataBaseHelper.INSTANCE = null
    }
}
