/*
 * Checks that a property delegated to Pref and SharedPreferencesUtil read and write the same
 * preference, in both directions. It also checks that Int and MutableSet values are stored under
 * their own typed preferences. Before anything is stored, userFlag reads back its default.
 */
package com.galvebex.baselibrary.utils

import com.dravirex.scheduler.Delegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pref properties and SharedPreferencesUtil read and write the same preference, under its own type. */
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

    private class Counters {
        var count: Int by Pref("count", 0)
        var tags: MutableSet<String> by Pref("tags", mutableSetOf())
    }

    @Test
    fun numbersAndStringSetsGoToTheirTypedPreferences() {
        val prefs = SharedPreferencesUtil.getInstance()
        // A throwaway instance writes the values, and a second one reads them back, so the values
        // live in the preferences and not in the object.
        Counters().apply { count = 7; tags = mutableSetOf("a", "b") }
        assertEquals(7, prefs.getInt("count", 0))
        // The set comes back through getStringSet and the count through getInt, so each value was
        // stored under its own type.
        assertEquals(setOf("a", "b"), prefs.getStringSet("tags", null))
        Counters().run { assertEquals(7, count); assertEquals(setOf("a", "b"), tags) }
    }
}
