/*
 * Maps each nesting depth of the expandable list to its model type and passes each model the
 * listener supplied by the base adapter.
 */
package com.dravirex.adapter

import com.dravirex.adapter.extra.models.BranchModel
import com.dravirex.adapter.extra.models.FakeBranchModel
import com.dravirex.adapter.extra.models.GroupModel
import com.dravirex.adapter.extra.models.QuesModel
import com.dravirex.base.expandable.BaseExpandableAdapter
import com.dravirex.base.expandable.adapter.ExpandableAdapterModel

class ChapterAdapter(poolCleanBlock: () -> Unit) :
        BaseExpandableAdapter<ExpandableAdapterModel<*>>(poolCleanBlock) {
    override fun wrapModel(level : Int ,index: Int , lis: (ExpandableAdapterModel<*>) -> Unit): ExpandableAdapterModel<*> {
        return when (level) {
            0 -> {
                GroupModel(lis)
            }

            1 -> {
                BranchModel(lis)
            }

            2 -> {
                FakeBranchModel(lis)
            }

            else -> {
                // Covers depth 3 and deeper, as well as any negative level.
                QuesModel(lis)
            }
        }
    }
}
