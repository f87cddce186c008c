package com.app.now_b4;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.app.now_before";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "locked";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.0.12";
}
