/*
 * Feeds results and errors straight into an ObserverImp whose callbacks record, in arrival order,
 * what reaches them in the list got. Each test checks that list against the results and errors it
 * passed in.
 */
package com.dravirex.base

import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.gson.ApiException
import com.dravirex.base.http.ExitException
import com.dravirex.communication.response.ChapterResp
import com.dravirex.communication.response.LoginModel
import com.dravirex.mvp.controller.activity.LoginActivity
import com.dravirex.scheduler.DisposalApp
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** How a request's result reaches doNext, onErr or the logout. */
@RunWith(RobolectricTestRunner::class)
class ObserverImpTest {
    /**
     * got holds doNext models, errCode to errMsg pairs from onErr and the marker "unShowing".
     */
    private val got = mutableListOf<Any>()
    private val observer = object : ObserverImp<Any>() {
        override fun onErr(errCode: Int, errMsg: String) { got += errCode to errMsg }
        override fun doNext(model: Any) { got += model }
        override fun unShowingError() { got += "unShowing" }
    }

    private fun struct(code: Int?, msg: String? = null) = BaseStruct.BaseStructImpl().apply { this.code = code; this.msg = msg }

    @Test
    fun responsesGoToDoNextOnlyWhenTheirCodeIsZeroOrTheySkipTheCheck() {
        val ok = struct(0)
        val chapters = ChapterResp(emptyList()).apply { code = 3 }
        // Code 0 goes to doNext, code 3 to onErr with its message, and a null code to onErr(-1,
        // 未知异常); ChapterResp with code 3 still reaches doNext, so that type skips the code check.
        listOf(ok, struct(3, "no"), struct(null), chapters).forEach(observer::onNext)
        assertEquals(listOf(ok, 3 to "no", -1 to "未知异常", chapters), got)
    }

    @Test
    fun errorsGoToOnErrWithTheirCodeAndMessage() {
        // An ApiException keeps its code and message; any other exception becomes code -1 with its
        // message, or 未知异常 when it has none.
        listOf(ApiException(5, "bad", "{}"), RuntimeException("boom"), RuntimeException()).forEach(observer::onError)
        assertEquals(listOf(5 to "bad", -1 to "boom", -1 to "未知异常"), got)
    }

    @Test
    fun exitExceptionLogsOutAndOpensLogin() {
        val app = DisposalApp.getApp()
        // A logged-in user is set so that the logout can be checked.
        app.setCurrentUser(LoginModel("t1", "13800000001", null, 0, 7))
        observer.onError(ExitException())
        // ExitException reaches only unShowingError among the recording callbacks.
        assertEquals(listOf("unShowing"), got)
        assertNull(app.currentUser)
        assertEquals("", SharedPreferencesUtil.getInstance().getString("token"))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
