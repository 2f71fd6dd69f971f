/*
 * Reads and writes Kotlin delegated properties through SharedPreferencesUtil, choosing the storage
 * call from the property's reflected Java type. Primitive-backed types and their boxed forms map
 * to int, boolean, float and long calls, with Double, Short and Char squeezed into float or int.
 * String and Set use string and string-set calls, and any other class goes to getObject/putObject.
 * The key is the given key or, when it is null, the property name.
 */
package com.galvebex.baselibrary.utils

import java.lang.reflect.ParameterizedType
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.javaType

/**
 *
 * 常用支持类型值 class <br></br>
 * 1. Int Long String Boolean Float <br></br>
 * 2. MutableSet<String> <br></br>
 * 3. 自定义JavaBean Student <br></br>
 *
 */
class Pref<T>(val key: String?, val default: T) {
    /**
     * Resolves the value on every read, so nothing is cached; a null lookup result falls back to
     * default through the trailing elvis.
     */
    operator fun getValue(any: Any, property: KProperty<*>): T {
        val javaType = property.returnType.javaType
        // With no util instance the read returns default without touching storage.
        val sharedPreferences = SharedPreferencesUtil.getInstance() ?: return default
        // Both primitive int and boxed Integer land here, since Integer::class.javaPrimitiveType
        // is int too, so a nullable Int? property also reads through getInt.
        return (if (javaType is Class<*> && javaType.kotlin.javaPrimitiveType != null) {
            //处理基本类型及其包装类
            println("primitive type: $javaType")
            // The switch name comes from the property's type, with package prefixes removed, then
            // compared in lower case.
            val typeName = javaType.name
                .replace("java.lang.", "")
                .replace("kotlin.", "") //处理Double,Boolean等泛型包装类
            // For example java.lang.Integer becomes Integer, lowercased to integer, and matches
            // the int branch; an unmatched name yields null and so default. Double is kept as a
            // float, so a stored 0.1 reads back as 0.10000000149011612.
            when (typeName.lowercase()) {
                "int", "integer" -> sharedPreferences.getInt(key ?: property.name, default as Int)
                "boolean" -> sharedPreferences.getBoolean(
                    key ?: property.name,
                    default as Boolean
                )

                "float" -> sharedPreferences.getFloat(key ?: property.name, default as Float)
                "long" -> sharedPreferences.getLong(key ?: property.name, default as Long)
                "double" -> sharedPreferences.getFloat(
                    key ?: property.name,
                    (default as Double).toFloat()
                ).toDouble() //SharedPreferences没有提供Double类型
                "short" -> sharedPreferences.getInt(key ?: property.name, (default as Short).toInt()).toShort()
                "char" -> sharedPreferences.getInt(key ?: property.name, (default as Char).code).toChar()
                else -> null
            }
        } else if (javaType is Class<*> || javaType is ParameterizedType) {
            //处理普通类型和有限泛型
            val rawType = ((javaType as? ParameterizedType)?.rawType ?: javaType) as Class<*>
            // For a generic such as Set<String> only the raw type is named, so java.util.Set
            // reduces to Set and the element type is never checked.
            val typeName = rawType.name
                .replace("java.lang.", "")  //处理Int,Boolean等基本类型和包装类
                .replace("kotlin.Collections.", "") //处理Map,Set等高阶容器
                .replace("kotlin.", "") //处理Double,Boolean等泛型包装类
                .replace("java.util.", "") //处理Map,Set等容器
            // This comparison is case sensitive; any name other than String or Set goes to
            // getObject with the property's class.
            when (typeName) {
                "String" -> sharedPreferences.getString(key ?: property.name, default as String)
                "Set" -> sharedPreferences.getStringSet(
                    key ?: property.name,
                    default as Set<String>
                )

                else -> sharedPreferences.getObject(key ?: property.name, rawType)
            }
        } else {
            // Reached for types that are neither a Class nor a ParameterizedType, such as a type
            // variable, so every read of such a property throws.
            throw RuntimeException("这是不受支持的类型,只允许基本类型和对象,受不了,告辞")
        }) as T ?: default
    }

    /**
     * Mirrors getValue's dispatch so each value is written with the call getValue reads it back
     * with, under the same key rule.
     */
    operator fun setValue(any: Any, property: KProperty<*>, value: T) {
        val javaType = property.returnType.javaType
        // A missing util instance drops the write silently.
        val sharedPreferences = SharedPreferencesUtil.getInstance() ?: return
        if (javaType is Class<*> && javaType.kotlin.javaPrimitiveType != null) {
            //处理基本类型及其包装类
            println("primitive type: $javaType")
            val typeName = javaType.name
                .replace("java.lang.", "")
                .replace("kotlin.", "") //处理Double,Boolean等泛型包装类
            // A name matching no branch writes nothing and raises no error.
            when (typeName.lowercase()) {
                "int", "integer" -> sharedPreferences.putInt(
                    key ?: property.name,
                    value as Int
                )

                "boolean" -> sharedPreferences.putBoolean(
                    key ?: property.name,
                    value as Boolean
                )

                "float" -> sharedPreferences.putFloat(
                    key ?: property.name,
                    value as Float
                )

                "long" -> sharedPreferences.putLong(
                    key ?: property.name,
                    value as Long
                )

                "double" -> sharedPreferences.putFloat(
                    key ?: property.name,
                    (value as Double).toFloat()
                ) //SharedPreferences没有提供Double类型
                "short" -> sharedPreferences.putInt(
                    key ?: property.name,
                    (value as Short).toInt()
                )

                "char" -> sharedPreferences.putInt(
                    key ?: property.name,
                    (value as Char).code
                )
            }
        } else if (javaType is Class<*> || javaType is ParameterizedType) {
            //处理普通类型和有限泛型
            val rawType = ((javaType as? ParameterizedType)?.rawType ?: javaType) as Class<*>
            val typeName = rawType.name
                .replace("java.lang.", "")  //处理Int,Boolean等基本类型和包装类
                .replace("kotlin.Collections.", "") //处理Map,Set等高阶容器
                .replace("kotlin.", "") //处理Double,Boolean等泛型包装类
                .replace("java.util.", "") //处理Map,Set等容器
            when (typeName) {
                "String" -> sharedPreferences.putString(
                    key ?: property.name,
                    value as String
                )

                "Set" -> sharedPreferences.putStringSet(
                    key ?: property.name,
                    value as Set<String>
                )

                else -> sharedPreferences.putObject(key ?: property.name, value as Any)
            }
        } else {
            throw RuntimeException("这是不受支持的类型,只允许基本类型和对象,受不了,告辞")
        }
    }
}
