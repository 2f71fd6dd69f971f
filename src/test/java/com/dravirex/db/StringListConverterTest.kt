package com.dravirex.db

import org.junit.Assert.assertEquals
import org.junit.Test

/** A scope's section list is stored as one string and read back as the same list. */
class StringListConverterTest {

    @Test
    fun emptyAndFilledListsReadBackAsSaved() {
        val converter = StringListConverter()
        // The empty list must not read back as one empty string.
        for (list in listOf(emptyList(), listOf("a", "b"))) {
            assertEquals(list, converter.convertToEntityProperty(converter.convertToDatabaseValue(list)))
        }
    }
}
