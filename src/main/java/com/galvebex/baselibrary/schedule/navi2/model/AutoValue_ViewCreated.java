/*
 * Immutable value holding a required View and an optional Bundle. The constructor throws
 * NullPointerException on a null view, so equals and hashCode call view methods without a null
 * check, while the bundle is checked each time.
 */
package com.galvebex.baselibrary.schedule.navi2.model;

import android.os.Bundle;
import android.view.View;

final class AutoValue_ViewCreated extends ViewCreated {

  private final View view;

  private final Bundle bundle;

  AutoValue_ViewCreated(
      View view,
      Bundle bundle) {
    if (view == null) {
      throw new NullPointerException("Null view");
    }
    this.view = view;
    this.bundle = bundle;
  }

  @Override
  public View view() {
    return view;
  }

  @Override
  public Bundle bundle() {
    return bundle;
  }

  @Override
  public String toString() {
    return "ViewCreated{"
        + "view=" + view + ", "
        + "bundle=" + bundle
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ViewCreated) {
      ViewCreated that = (ViewCreated) o;
      return (this.view.equals(that.view()))
          && (this.bundle == null ? that.bundle() == null : this.bundle.equals(that.bundle()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= view.hashCode();
    h *= 1000003;
    // A null bundle contributes 0, the same as a bundle whose hashCode is 0.
    h ^= (bundle == null) ? 0 : bundle.hashCode();
    return h;
  }

}
