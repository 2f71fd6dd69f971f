/*
 * Builds request parameters that carry the logged-in user's customerId, read from
 * DisposalApp.app?.currentUser on each call. The generic map builders fall back to "0" when there
 * is no user and add caller pairs after it. One of them can also append paging values from a
 * RefreshController. Maps that would otherwise be empty get an "empty" -> "" entry, and
 * makeControllerBean wraps only caller pairs in an anonymous MultipartBean.
 */
package com.dravirex.base.ext

import com.dravirex.base.RefreshController
import com.dravirex.base.entity.MultipartBean
import com.dravirex.scheduler.DisposalApp
import okhttp3.MultipartBody

/**
 * With no user, customerId is left out and the result is just {"empty": ""}.
 */
fun makeCustomerIdMap(): HashMap<String, String> {
    val user = DisposalApp.app?.currentUser

    return HashMap<String, String>().apply {
        if (user != null) {
            // A user with a null customerId still gets the key, with the value "0".
            val customerId =
                DisposalApp.app?.currentUser?.customerId?.toString()
                    ?: 0L.toString()
            putAll(arrayOf(
                "customerId" to customerId
            ))
        }

        if (size == 0) {
            put("empty", "")
        }
    }
}

fun makeCustomerIdOrNull(): Long? = DisposalApp.app?.currentUser?.customerId

/**
 * 组合包含customerId的map，并附加分页参数
 * @param pairs Array<out Pair<K, V>>
 * @param controller 分页控制器
 */
fun <K, V> makeCustomerIdMap(vararg pairs: Pair<K, V>, controller: RefreshController? = null) =
    HashMap<K, V>().apply {
        val user = DisposalApp.app?.currentUser
        val customerId = (user?.customerId ?: 0L).toString()
        putAll(arrayOf(
            ("customerId" as K) to (customerId as V)
        ))

        // Caller pairs go in after customerId, so a pair keyed "customerId" replaces it.
        putAll(pairs)

        controller?.run {
            // Example: pageIndex 2 with isRefreshFixable false gives pageIndex 3, the next page,
            // while isRefreshFixable true restarts the request at page 1.
            val pageIndex = if (!controller.isRefreshFixable) controller.pageIndex + 1 else 1
            val pageSize = controller.pageSize

            put("pageIndex" as K, pageIndex as V)
            put("pageSize" as K, pageSize as V)
        }

        if (size == 0) {
            put("empty" as K, "" as V)

            controller?.run {
                val pageIndex = if (!controller.isRefreshFixable) controller.pageIndex + 1 else 1
                val pageSize = controller.pageSize

                put("pageIndex" as K, pageIndex as V)
                put("pageSize" as K, pageSize as V)
            }
        }
    }

fun <K, V> makeCustomerIdMap(vararg pairs: Pair<K, V>): HashMap<K, V> =
    HashMap<K, V>().apply {
        val customerId = (DisposalApp.app?.currentUser?.customerId ?: 0L).toString()
        putAll(arrayOf(
            ("customerId" as K) to (customerId as V)
        ))

        putAll(pairs)

        if (size == 0) {
            put("empty" as K, "" as V)
        }
    }

/**
 * Unlike the map builders, there is no "0" fallback, so without a user the builder gets no
 * customerId part.
 */
fun makeCustomerIdFormDataPart(builder: MultipartBody.Builder) {
    val user = DisposalApp.app?.currentUser

    if (user != null) {
        builder.addFormDataPart("customerId", user.customerId.toString())
    }
}

/**
 * extras hold only the given pairs and never customerId, and the controller goes to the
 * MultipartBean constructor.
 */
fun makeControllerBean(controller: RefreshController?, vararg pairs: Pair<Any, Any>): MultipartBean {
    val extras = HashMap<Any, Any>().apply {
        putAll(pairs)

        if (size == 0) {
            this["empty"] = ""
        }
    }

    return object : MultipartBean(controller) {
        override fun extra(): Any? {
            return extras
        }
    }
}
