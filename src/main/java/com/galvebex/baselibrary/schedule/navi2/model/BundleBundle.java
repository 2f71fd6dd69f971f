package com.galvebex.baselibrary.schedule.navi2.model;

import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * The two saved-state bundles an activity callback may get; either may be null.
 */
public abstract class BundleBundle {

  /**
   * Either argument may be null; callbacks without persistent state leave persistableBundle null.
   */
  public static BundleBundle create(Bundle bundle, PersistableBundle persistableBundle) {
    return new AutoValue_BundleBundle(bundle, persistableBundle);
  }

  public abstract Bundle bundle();

  public abstract PersistableBundle persistableBundle();
}
