package com.dravirex.base.entity

import com.dravirex.base.RefreshController
import java.lang.reflect.Modifier

/**
 * A request whose fields are sent as a form. The controller, when given, adds the page to ask for.
 */
open class MultipartBean(@Transient private val mController: RefreshController? = null) {

    /**
     * Further form entries: a map's entries are added after the fields.
     */
    open fun extra(): Any? = null

    /**
     * The non-null fields of the request by name, then pageIndex and pageSize from the controller
     * (page 1 on a refresh, else the page after pageIndex), then the entries of extra().
     */
    fun toMap(): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        var cls: Class<*>? = javaClass
        while (cls != null && cls != MultipartBean::class.java) {
            cls.declaredFields.forEach { field ->
                if (Modifier.isStatic(field.modifiers) || Modifier.isTransient(field.modifiers) || field.isSynthetic
                    || RefreshController::class.java.isAssignableFrom(field.type)) return@forEach
                field.isAccessible = true
                field.get(this)?.let { map[field.name] = it }
            }
            cls = cls.superclass
        }
        mController?.let {
            map["pageIndex"] = if (!it.isRefreshFixable) it.pageIndex + 1 else 1
            map["pageSize"] = it.pageSize
        }
        (extra() as? Map<*, *>)?.forEach { (k, v) ->
            if (k != null && v != null) map[k.toString()] = v
        }
        return map
    }
}
