/*
 * Immutable value holding two int codes and an optional Intent, with equals, hashCode and toString
 * all built from those three fields so that equal objects hash alike.
 */
package com.galvebex.baselibrary.schedule.navi2.model;

import android.content.Intent;

final class AutoValue_ActivityResult extends ActivityResult {

  private final int requestCode;

  private final int resultCode;

  /**
   * May be null; equals treats a null only as matching another null, and hashCode counts it as 0.
   */
  private final Intent data;

  AutoValue_ActivityResult(
      int requestCode,
      int resultCode,
      Intent data) {
    this.requestCode = requestCode;
    this.resultCode = resultCode;
    this.data = data;
  }

  @Override
  public int requestCode() {
    return requestCode;
  }

  @Override
  public int resultCode() {
    return resultCode;
  }

  @Override
    public Intent data() {
    return data;
  }

  @Override
  public String toString() {
    return "ActivityResult{"
        + "requestCode=" + requestCode + ", "
        + "resultCode=" + resultCode + ", "
        + "data=" + data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ActivityResult) {
      ActivityResult that = (ActivityResult) o;
      return (this.requestCode == that.requestCode())
          && (this.resultCode == that.resultCode())
          && (this.data == null ? that.data() == null : this.data.equals(that.data()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003, then XORs in each field in order, so swapping requestCode and
    // resultCode changes the hash; e.g. requestCode 1 gives 1000003 ^ 1 = 1000002 before the next
    // step, and int overflow simply wraps.
    int h = 1;
    h *= 1000003;
    h ^= requestCode;
    h *= 1000003;
    h ^= resultCode;
    h *= 1000003;
    h ^= (data == null) ? 0 : data.hashCode();
    return h;
  }

}
