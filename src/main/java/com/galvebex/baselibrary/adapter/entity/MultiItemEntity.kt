package com.galvebex.baselibrary.adapter.entity

/**
 * An item that chooses its own view type in a multi-type list; 0 is the single-type default.
 */
interface MultiItemEntity {
    /**
     * Returning 0 matches the single-type default of getDefItemViewType.
     */
    fun itemType(): Int = 0
}
