/*
 * Returns MultiItemEntity when the class is that interface or its direct superclass has that name,
 * cast to Class<MultiItemEntity>.
 */
package com.dravirex.base.ext

import com.galvebex.baselibrary.adapter.entity.MultiItemEntity

object ReflectExt {
    fun getReflectExtTopClass(clazz: Class<*>): Class<MultiItemEntity> {
        var cl = clazz

        @Suppress("UNCHECKED_CAST")
        if (cl.isInterface && cl.canonicalName == "${MultiItemEntity::class.java.canonicalName}")
            return cl as Class<MultiItemEntity>

        // Only the direct superclass is compared, so for a deeper subclass clazz itself is
        // returned unchanged.
        cl.superclass?.takeIf {
            it.canonicalName == "${MultiItemEntity::class.java.canonicalName}"
        }?.let {
            cl = getReflectExtTopClass(it)
        }

        @Suppress("UNCHECKED_CAST")
        return cl as Class<MultiItemEntity>
    }
}
