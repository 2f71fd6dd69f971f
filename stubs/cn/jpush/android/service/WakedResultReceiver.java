// Stands in for JPush's cn.jpush.android.service.WakedResultReceiver (not served): hands each wake broadcast to onWake.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
  /** The int extra of a wake broadcast that carries the wake type. */
  private static final String EXTRA_WAKE_TYPE = "type";

  @Override
  public void onReceive(Context context, Intent intent) {
    onWake(intent.getIntExtra(EXTRA_WAKE_TYPE, 0));
  }

  public void onWake(int wakeType) {
  }
}
