package com.dravirex.base.expandable

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravirex.base.expandable.adapter.ExpandableAdapterModel
import com.dravirex.base.expandable.dao.ContextDAO

/**
 * A tree list: the top nodes are rows, a click on a node with children shows or hides them under
 * it, a click on any other node goes to the item click listener. wrapModel makes the row of a node
 * from its depth. poolCleanBlock runs when the whole list is replaced.
 */
abstract class BaseExpandableAdapter<T : ExpandableAdapterModel<*>>(private val poolCleanBlock: () -> Unit) :
    RecyclerView.Adapter<BaseExpandableAdapter.ModelHolder>() {

    private val rows = mutableListOf<ExpandableAdapterModel<*>>()
    private var itemClick: ((BaseExpandableAdapter<T>, View?, ExpandableAdapterModel<*>?) -> Unit)? = null

    abstract fun wrapModel(level: Int, index: Int, lis: (ExpandableAdapterModel<*>) -> Unit): ExpandableAdapterModel<*>

    fun setOnItemClickListener(listener: (adapter: BaseExpandableAdapter<T>, view: View?, model: ExpandableAdapterModel<*>?) -> Unit) {
        itemClick = listener
    }

    fun setNewData(data: Array<ContextDAO>) {
        rows.clear()
        rows.addAll(data.map { model(it) })
        poolCleanBlock()
        notifyDataSetChanged()
    }

    fun addNewData(data: Array<ContextDAO>) {
        val start = rows.size
        rows.addAll(data.map { model(it) })
        notifyItemRangeInserted(start, data.size)
    }

    /**
     * Folds every expanded node.
     */
    fun resetSelection() {
        rows.retainAll { it.mContextDAO?.mParent == null }
        rows.forEach { it.isExpanded = false }
        notifyDataSetChanged()
    }

    private fun model(dao: ContextDAO): ExpandableAdapterModel<*> =
        wrapModel(dao.levelIndex, dao.index) { onRowClick(it) }.also { it.mContextDAO = dao }

    private fun onRowClick(model: ExpandableAdapterModel<*>) {
        val position = rows.indexOf(model)
        val children = model.mContextDAO?.subItems
        if (position < 0 || children.isNullOrEmpty()) {
            itemClick?.invoke(this, null, model)
            return
        }
        if (model.isExpanded) {
            val count = countShown(model)
            repeat(count) { rows.removeAt(position + 1) }
            model.isExpanded = false
            notifyItemRangeRemoved(position + 1, count)
        } else {
            rows.addAll(position + 1, children.map { model(it) })
            model.isExpanded = true
            notifyItemRangeInserted(position + 1, children.size)
        }
        notifyItemChanged(position)
    }

    // Rows under an expanded node, its expanded children's rows included.
    private fun countShown(model: ExpandableAdapterModel<*>): Int {
        var count = 0
        var i = rows.indexOf(model) + 1
        model.mContextDAO?.subItems?.forEach { _ ->
            val child = rows[i]
            val shown = 1 + if (child.isExpanded) countShown(child) else 0
            count += shown
            i += shown
        }
        return count
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = rows[position].getDefaultLayout()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHolder =
        ModelHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ModelHolder, position: Int) {
        val model = rows[position] as ExpandableAdapterModel<Any?>
        // A row view made for another kind of model gets a holder of this model.
        if (holder.owner != model.javaClass) {
            holder.holder = model.createNewHolder().also { it.bindView(holder.itemView) }
            holder.owner = model.javaClass
        }
        model.bind(holder.holder as ExpandableAdapterModel.ViewAllAdapterEpoxyHolder<Any?>)
    }

    class ModelHolder(view: View) : RecyclerView.ViewHolder(view) {
        var holder: ExpandableAdapterModel.ViewAllAdapterEpoxyHolder<*>? = null
        var owner: Class<*>? = null
    }
}
