/*
 * Rebinds rows partially by integer ids instead of fully. The notify methods post the ids as one
 * list payload, onBindViewHolder unpacks any Int payloads, and then it passes the ids and the
 * row's item to onPartialUpdate, which subclasses override.
 */
package com.dravirex.base

import com.galvebex.baselibrary.adapter.BaseQuickAdapter
import com.galvebex.baselibrary.adapter.BaseViewHolder

abstract class BaseAdapter<T> : BaseQuickAdapter<T, BaseViewHolder> {

    constructor(layoutResId: Int) : super(layoutResId, null) {}
    constructor(data: List<T>?) : super(0, data) {}
    constructor(layoutResId: Int, data: List<T>?) : super(layoutResId, data) {}

    // Payloads carrying integer ids are routed to onPartialUpdate instead of a full rebind
    override final fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val ids: MutableList<Int> = mutableListOf()
            try {
                for (payload in payloads) {
                    if (payload is Int) {
                        ids.add(payload)
                    } else if (payload is ArrayList<*>) {
                        for (pay in payload) {
                            if (pay is Int) {
                                ids.add(pay)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            var t: T? = null
            try {
                // Adapter positions count header rows, so with one header, position 3 maps to item
                // 2. If the lookup throws, item stays null.
                t = getItem(position - headerLayoutCount)
            } catch (e: Exception) {
            }
            onPartialUpdate(holder, t, ids)
        }
    }

    fun notifyIdsSetChange(vararg ids: Int) {
        val payloads: MutableList<Int> = mutableListOf()
        try {
            payloads.addAll(ids.asList())
        } catch (e: Exception) {
        }
        // An empty id set is posted as [0], so the payload list is never empty.
        if (payloads.isEmpty()) {
            payloads.add(0)
        }
        notifyItemRangeChanged(0, itemCount, payloads)
    }

    fun notifyIdsItemSetChange(position: Int, vararg ids: Int) {
        val payloads: MutableList<Int> = mutableListOf()
        try {
            payloads.addAll(ids.asList())
        } catch (e: Exception) {
        }
        if (payloads.isEmpty()) {
            payloads.add(0)
        }
        // Callers pass a data position. Adding headerLayoutCount turns it into an adapter
        // position.
        notifyItemChanged(position + headerLayoutCount, payloads)
    }

    protected open fun onPartialUpdate(helper: BaseViewHolder, item: T?, ids: MutableList<Int>) {}
}
