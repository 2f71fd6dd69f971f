/*
 * Receives WeChat SDK responses through Umeng's callback activity, passing each unchanged to the
 * parent handler.
 */
package com.dravirex.wxapi

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {
    override fun onResp(resp: BaseResp?) {
        super.onResp(resp)
    }
}
