/*
 * Checks, under Robolectric, how BaseQuickAdapter places a header row and an empty-view row ahead
 * of its data in a RecyclerView. The test adapter binds each string into text1 of a one-line list
 * item. row() lays the list out so that it has view holders, then returns the view at an adapter
 * position. The tests add a header, set or clear data, and check item counts, view types and the
 * views bound at each position.
 */
package com.galvebex.baselibrary.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravirex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rows a list shows with a header (SubjectsActivity, MineItem) and an empty view (HomeItem, MessageItem). */
@RunWith(RobolectricTestRunner::class)
class BaseQuickAdapterTest {
    private val context = RuntimeEnvironment.getApplication()
    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, null) {
        override fun convert(helper: BaseViewHolder, item: String) = helper.setText(android.R.id.text1, item)
    }
    /**
     * This has to come after the adapter property: initializers run in declaration order, so the
     * apply block would otherwise read the adapter before it is set.
     */
    private val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); adapter = this@BaseQuickAdapterTest.adapter }

    private fun row(position: Int): View {
        // Until it is measured and laid out, the RecyclerView has no view holders, so the lookup
        // below would give null and the !! would throw. The 800-pixel height has to keep the asked
        // position on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun headerTakesRowZeroAndAClickReportsTheDataIndex() {
        var clicked = -1
        adapter.addHeaderView(TextView(context))
        adapter.setOnItemClickListener { _, _, position -> clicked = position }
        adapter.setNewData(mutableListOf("a", "b"))

        // One header plus two data rows.
        assertEquals(3, adapter.itemCount)
        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0))
        // The header takes position 0, so the second item "b" sits at position 2.
        val b = row(2) as TextView
        assertEquals("b", b.text)
        b.performClick()
        // Passing the reported position through getItem checks that the listener gets the data
        // index (1), not the row position (2).
        assertEquals("b", adapter.getItem(clicked))
    }

    @Test
    fun emptyRowIsShownOnlyWhileThereIsNoData() {
        adapter.addHeaderView(TextView(context))
        adapter.setEmptyView(R.layout.placeholder_empty_state, list)
        // The header plus the empty row, while no data has been set.
        assertEquals(2, adapter.itemCount)
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(1))
        val empty = row(1)

        adapter.setNewData(mutableListOf("a"))
        // Still two rows: the single data row takes the empty row's place.
        assertEquals(2, adapter.itemCount)
        assertEquals("a", (row(1) as TextView).text)

        adapter.setNewData(null)
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(1))
        // The same View object comes back, so the empty view is kept and reused, not inflated
        // again.
        assertSame(empty, row(1))
    }
}
