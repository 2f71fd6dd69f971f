// Stands in for UMeng Share's com.umeng.socialize.UMShareAPI (not served; the share/sign-in service is not rebuilt): no platform app counts as installed unless a test's own call says so.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
  private static final UMShareAPI INSTANCE = new UMShareAPI();

  private Map<String, String> profile;

  public static UMShareAPI get(Context context) {
    return INSTANCE;
  }

  /** Called by a test only: the platform counts as installed and signs in as [profile] (openid, unionid, name, profile_image_url, accessToken); null restores "not installed". */
  public void setInstalled(Map<String, String> profile) {
    this.profile = profile;
  }

  /** False unless setInstalled gave a profile, so callers take their "not installed" path. */
  public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
    return profile != null;
  }

  /** Hands the profile to the listener on the main thread after the call returns, as the service would; dropped when none is installed. */
  public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    if (profile == null) return;
    Map<String, String> data = new HashMap<>(profile);
    new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 2, data));
  }

  /**
   * Empty here; the library passes the result on to the pending sign-in.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
