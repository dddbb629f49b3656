package com.samsung.accessory.beansmgr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samsung.accessory.beansmgr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "samsung";
  public static final int VERSION_CODE = 2019103051;
  public static final String VERSION_NAME = "1.5.19103051";
}
