@file:JvmName("PrefKt")

package com.galvebex.baselibrary.utils

/**
 *
 * 常用支持类型值 class <br></br>
 * 1. Int Long String Boolean Float <br></br>
 * 2. MutableSet<String> <br></br>
 * 3. 自定义JavaBean Student <br></br>
 * @param key 使用自定义key,不使用属性名作为key
 * @param o   传入一个默认值
 *
 */
fun <AnyClz, T> AnyClz.pref(
    o: T,
    key: String? = null
): Pref<T> = Pref(key, o)
