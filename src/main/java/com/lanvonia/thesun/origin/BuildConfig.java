package com.lanvonia.thesun.origin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvonia.thesun.origin";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 100755;
  public static final String VERSION_NAME = "2.3.8";
}
