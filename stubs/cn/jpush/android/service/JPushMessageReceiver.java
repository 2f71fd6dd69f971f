// Stands in for JPush's cn.jpush.android.service.JPushMessageReceiver (not served): the SDK's callback receiver, with no SDK behind it to report anything.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
  /**
   * Drops every broadcast, where the JPush receiver passes each one on to its callback methods.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
