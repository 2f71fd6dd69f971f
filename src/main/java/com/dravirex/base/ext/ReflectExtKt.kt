/*
 * Lets callers write clazz.topMultiItemEntitySuperClass(), and Java sees it in the ReflectExtKt
 * class.
 */
@file:JvmName("ReflectExtKt")

package com.dravirex.base.ext

import com.galvebex.baselibrary.adapter.entity.MultiItemEntity

fun Class<*>.topMultiItemEntitySuperClass(): Class<MultiItemEntity> {
    return ReflectExt.getReflectExtTopClass(this)
}
