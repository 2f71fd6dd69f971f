// Stands in for UMeng Share's com.umeng.socialize.UMShareAPI (not served; the share/sign-in service is not rebuilt): no platform app counts as installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
  private static final UMShareAPI INSTANCE = new UMShareAPI();

  public static UMShareAPI get(Context context) {
    return INSTANCE;
  }

  /** Always false, so callers take their "not installed" path. */
  public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
    return false;
  }

  /** Accepted and dropped: there is no platform to ask. */
  public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
