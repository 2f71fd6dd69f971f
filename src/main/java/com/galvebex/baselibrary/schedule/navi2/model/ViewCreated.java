package com.galvebex.baselibrary.schedule.navi2.model;

import android.os.Bundle;
import android.view.View;

/**
 * A fragment's created view with its saved state (may be null) as a value.
 */
public abstract class ViewCreated {

  public static ViewCreated create(View view, Bundle bundle) {
    return new AutoValue_ViewCreated(view, bundle);
  }

  public abstract View view();

  /**
   * Null when the fragment has no saved state to restore.
   */
  public abstract Bundle bundle();
}
