package com.zalbezo.idxj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalbezo.idxj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xj_eyou_idn";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "16.0";
}
