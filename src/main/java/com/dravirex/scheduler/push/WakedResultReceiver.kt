/*
 * Overrides onWake only to call the base implementation, so wake handling stays JPush's default.
 */
package com.dravirex.scheduler.push

class WakedResultReceiver : cn.jpush.android.service.WakedResultReceiver() {
    override fun onWake(wakeType: Int) {
        super.onWake(wakeType)
    }
}
