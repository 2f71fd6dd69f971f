// Stands in for UMeng Share's com.umeng.socialize.weixin.view.WXCallbackActivity (not served): the WeChat callback screen, which has nothing to hand the result to.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
  @Override
  public void onReq(BaseReq req) {
  }

  /**
   * Empty here; the library passes the response on to its handler.
   */
  @Override
  public void onResp(BaseResp resp) {
  }
}
