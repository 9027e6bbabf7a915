package com.pelnorex.pelnorex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelnorex.pelnorex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 159;
  public static final String VERSION_NAME = "4.5.1";
  public static final String CONTENT_PROVIDER_AUTHORITY = "com.pelnorex.pelnorex.stickercontentprovider";
}
