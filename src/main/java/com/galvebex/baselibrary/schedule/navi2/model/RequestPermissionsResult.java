package com.galvebex.baselibrary.schedule.navi2.model;

import java.util.Arrays;
import java.util.List;

/**
 * A permission request's answer as a value.
 */
public abstract class RequestPermissionsResult {

  public static RequestPermissionsResult create(int requestCode, String[] permissions, int[] grantResults) {
    // Arrays.asList wraps the array without copying, giving a fixed-size list; grantResults is
    // kept as the same array.
    return new AutoValue_RequestPermissionsResult(requestCode, Arrays.asList(permissions), grantResults);
  }

  public abstract int requestCode();

  public abstract List<String> permissions();

  public abstract int[] grantResults();
}
