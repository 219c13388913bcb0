package com.alrotra.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.alrotra.app.debug";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 2;

  public static final String VERSION_NAME = "1.1.0-debug";

  public static final boolean ALLOW_CLEARTEXT = true;

  public static final String API_BASE_URL = "http://192.168.1.25:8081/";

  public static final String APP_NAME = "VARDHAN 111";
}
