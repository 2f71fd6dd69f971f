/*
 * Assigns fixed integer ids 0 to 9 to bindable property names, and DataBinderMapperImpl's reverse
 * lookup maps each id back to its name.
 */
package com.dravirex;

public class BR {
  public static final int _all = 0;

  public static final int chatFragment = 1;

  public static final int checkUnique = 2;

  public static final int errorFragment = 3;

  public static final int errorModel = 4;

  public static final int handsupViewModel = 5;

  public static final int message = 6;

  public static final int pptviewmodel = 7;

  public static final int user = 8;

  public static final int viewmodel = 9;
}
