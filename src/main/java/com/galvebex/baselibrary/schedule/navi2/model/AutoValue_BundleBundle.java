/*
 * Immutable pair of a Bundle and a PersistableBundle, either of which may be null, compared and
 * hashed field by field.
 */
package com.galvebex.baselibrary.schedule.navi2.model;

import android.os.Bundle;
import android.os.PersistableBundle;

final class AutoValue_BundleBundle extends BundleBundle {

  private final Bundle bundle;

  private final PersistableBundle persistableBundle;

  AutoValue_BundleBundle(
      Bundle bundle,
      PersistableBundle persistableBundle) {
    this.bundle = bundle;
    this.persistableBundle = persistableBundle;
  }

  @Override
  public Bundle bundle() {
    return bundle;
  }

  @Override
  public PersistableBundle persistableBundle() {
    return persistableBundle;
  }

  @Override
  public String toString() {
    return "BundleBundle{"
        + "bundle=" + bundle + ", "
        + "persistableBundle=" + persistableBundle
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BundleBundle) {
      BundleBundle that = (BundleBundle) o;
      // Each field matches only if both sides are null or the non-null one equals the other, so an
      // instance with a null bundle never equals one holding an empty Bundle.
      return (this.bundle == null ? that.bundle() == null : this.bundle.equals(that.bundle()))
          && (this.persistableBundle == null ? that.persistableBundle() == null : this.persistableBundle.equals(that.persistableBundle()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Null fields contribute 0, so an instance with both fields null hashes to 1000003 * 1000003,
    // with int overflow wrapping.
    int h = 1;
    h *= 1000003;
    h ^= (bundle == null) ? 0 : bundle.hashCode();
    h *= 1000003;
    h ^= (persistableBundle == null) ? 0 : persistableBundle.hashCode();
    return h;
  }

}
