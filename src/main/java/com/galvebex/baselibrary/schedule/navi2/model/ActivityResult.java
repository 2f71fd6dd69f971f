package com.galvebex.baselibrary.schedule.navi2.model;

import android.content.Intent;

/**
 * An activity result as a value: request code, result code and the optional data.
 */
public abstract class ActivityResult {

  public static ActivityResult create(int requestCode, int resultCode, Intent data) {
    return new AutoValue_ActivityResult(requestCode, resultCode, data);
  }

  /**
   * The code passed when the activity was started.
   */
  public abstract int requestCode();

  public abstract int resultCode();

  /**
   * Null when the finished activity set no result Intent.
   */
  public abstract Intent data();
}
