/*
 * Stores an activity in a static field; each construction, including through init, replaces the
 * shared value.
 */
package com.elvalia;

import android.app.Activity;

public class UMCNative {
  public static Activity activity;

  public static UMCNative init(Activity activity) {
    return new UMCNative(activity);
  }

  public UMCNative(Activity activity) {
    this.activity = activity;
    System.out.println("UMCNative initialised with activity " + activity);
  }
}
