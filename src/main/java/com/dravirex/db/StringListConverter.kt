package com.dravirex.db

import io.objectbox.converter.PropertyConverter

class StringListConverter : PropertyConverter<List<String>, String> {
    
    private val separatorChar = "\\uuuuuu,<><<<..,>>><>,ppppp\\"
    
    override fun convertToEntityProperty(databaseValue: String?): List<String> {
        // Null input and the empty string that an empty list is saved as give an empty list.
        return databaseValue?.takeIf { it.isNotEmpty() }?.split(separatorChar)?.dropWhile { it == separatorChar } ?: ArrayList()
    }
    
    /**
     * Elements are joined with the separator and no trailing one; e.g. ["a","b"] becomes "a" +
     * separator + "b".
     */
    override fun convertToDatabaseValue(entityProperty: List<String>?): String {
        return entityProperty?.run {
            val sb = StringBuilder()
            takeIf { isEmpty() }?.let {
                sb.append("")
            } ?: let {
                forEach {
                    sb.append(it)
                    sb.append(separatorChar)
                }
                // drop the trailing separator
                sb.setLength(sb.length - separatorChar.length)
            }
            sb.toString()
        } ?: ""
    }
}
