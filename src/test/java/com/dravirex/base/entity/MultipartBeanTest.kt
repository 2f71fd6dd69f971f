/*
 * Checks the map that a MessageListReq builds from a RefreshController's paging: a forced refresh
 * asks for page 1, and a load-more after a full page of 20 asks for page 2.
 */
package com.dravirex.base.entity

import android.view.MotionEvent
import android.view.View
import com.dravirex.base.RefreshController
import com.dravirex.communication.request.MessageListReq
import com.galvebex.baselibrary.views.refresh.SmartStateRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The form a paged list sends, as MessagePresenter builds it in the controller's refresh event. */
@RunWith(RobolectricTestRunner::class)
class MultipartBeanTest {

    @Test
    fun formHasTheSetFieldsAndThePageTheControllerAsksFor() {
        val context = RuntimeEnvironment.getApplication()
        // The layout gets a child view as content that the drag can pull against.
        val layout = SmartStateRefreshLayout(context).apply { addView(View(context)) }
        val controller = RefreshController(layout)
        val forms = mutableListOf<Map<String, Any>>()
        controller.setRefreshEvent { forms += MessageListReq(messageId = "m1", controller = controller).toMap() }

        controller.forceRefresh()
        // Finishing with 20 items, a full page, lets a load-more run.
        controller.finishRefresh(true, List(20) { it })
        // A drag from y 500 up to 0 pulls the layout up past its end, which fires the refresh
        // event a second time, as a load-more.
        listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)
            .forEach { (action, y) -> layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }

        assertEquals(listOf(mapOf("messageId" to "m1", "pageIndex" to 1, "pageSize" to 20),
            mapOf("messageId" to "m1", "pageIndex" to 2, "pageSize" to 20)), forms)
    }
}
