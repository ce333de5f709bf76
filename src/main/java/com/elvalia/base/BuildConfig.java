package com.elvalia.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elvalia.base";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "9.14.20.0";
  public static final int VERSION_CODE = 914200;
}
