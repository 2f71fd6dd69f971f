/*
 * Reads Android system properties by reflecting on android.os.SystemProperties.get(String),
 * resolved once when the object initialises. Both readers trim the value, and any failure returns
 * an empty string or the given default instead of throwing. A method that could not be resolved
 * counts as such a failure.
 */
package com.valtavio

import java.lang.reflect.Method

object SystemProperties {

    private val getStringProperty: Method?

    init {
        // Null when the class or method cannot be found; later calls then fail on !! and fall into
        // their catch.
        getStringProperty = getMethod(getClass("android.os.SystemProperties"))
    }

    private fun getClass(name: String): Class<*>? {
        var c: Class<*>? = null
        try {
            c = Class.forName(name)
            if (c == null) {
                throw ClassNotFoundException()
            }
        } catch (e: ClassNotFoundException) {
            try {
                c = ClassLoader.getSystemClassLoader().loadClass(name)
            } catch (e1: ClassNotFoundException) {
                c = null
            }

        }
        return c
    }

    private fun getMethod(clz: Class<*>?): Method? {
        var method: Method? = null
        try {
            method = if (clz != null) clz.getMethod("get", String::class.java) else null
        } catch (e: Exception) {

        }

        return method
    }

    fun get(key: String): String {
        var result = ""
        try {
            result = (getStringProperty!!.invoke(null, key) as String?)?.trim() ?: return ""
        } catch (e: Exception) {
            return result
        }

        return result
    }

    fun get(key: String, def: String): String {
        var result = def
        try {
            result = (getStringProperty!!.invoke(null, key) as String?)?.trim()
                ?: def
            // An empty or whitespace-only value also maps to def after trimming.
            if (result.isEmpty()) {
                result = def
            }
        } catch (e: Exception) {

        }

        return result
    }
}
