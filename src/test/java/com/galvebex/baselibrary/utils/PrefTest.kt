package com.galvebex.baselibrary.utils

import com.dravirex.scheduler.Delegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Delegate's Pref properties and SharedPreferencesUtil read and write the same preference. */
@RunWith(RobolectricTestRunner::class)
class PrefTest {

    @Test
    fun prefDelegateAndSharedPreferencesUtilShareTheValue() {
        val prefs = SharedPreferencesUtil.getInstance()
        assertEquals("YOUR_USER_TOKEN", Delegate.userFlag)
        Delegate.userFlag = "u1"
        assertEquals("u1", prefs.getString("userFlag"))
        prefs.putString("userFlag", "u2")
        assertEquals("u2", Delegate.userFlag)
    }
}
