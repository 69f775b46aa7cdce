package com.linecorp.linetv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.linecorp.linetv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "real";
  public static final int VERSION_CODE = 11001001;
  public static final String VERSION_NAME = "1.1.1";

  public static final String API_LEVEL = "REAL";
  public static final boolean API_SERVER_SELECT = false;
  public static final boolean NDSAPP_DEV = false;
  public static final boolean SUPER_ADMIN_ENABLE = false;
}
