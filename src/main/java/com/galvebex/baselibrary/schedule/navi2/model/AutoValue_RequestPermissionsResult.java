/*
 * Immutable record of an int request code, a list of permission names and an int array of grant
 * results. The constructor rejects a null list or array. Equals, hashCode and toString handle the
 * array by content rather than by reference.
 */
package com.galvebex.baselibrary.schedule.navi2.model;

import java.util.Arrays;
import java.util.List;

final class AutoValue_RequestPermissionsResult extends RequestPermissionsResult {

  private final int requestCode;

  private final List<String> permissions;

  private final int[] grantResults;

  AutoValue_RequestPermissionsResult(
      int requestCode,
      List<String> permissions,
      int[] grantResults) {
    this.requestCode = requestCode;
    if (permissions == null) {
      throw new NullPointerException("Null permissions");
    }
    this.permissions = permissions;
    if (grantResults == null) {
      throw new NullPointerException("Null grantResults");
    }
    // The array is stored as passed and not copied, so later writes through the caller's reference
    // or through grantResults() change this object and its hash.
    this.grantResults = grantResults;
  }

  @Override
  public int requestCode() {
    return requestCode;
  }

  @Override
  public List<String> permissions() {
    return permissions;
  }

  @Override
    public int[] grantResults() {
    return grantResults;
  }

  @Override
  public String toString() {
    return "RequestPermissionsResult{"
        + "requestCode=" + requestCode + ", "
        + "permissions=" + permissions + ", "
        + "grantResults=" + Arrays.toString(grantResults)
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RequestPermissionsResult) {
      RequestPermissionsResult that = (RequestPermissionsResult) o;
      // The arrays are compared by content with Arrays.equals; when the other object is this same
      // class, its field is read directly, otherwise through grantResults().
      return (this.requestCode == that.requestCode())
          && (this.permissions.equals(that.permissions()))
          && Arrays.equals(this.grantResults, (that instanceof AutoValue_RequestPermissionsResult) ? ((AutoValue_RequestPermissionsResult) that).grantResults : that.grantResults());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= requestCode;
    h *= 1000003;
    h ^= permissions.hashCode();
    h *= 1000003;
    h ^= Arrays.hashCode(grantResults);
    return h;
  }

}
