package com.tormetix.app.schoolbeautycome;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tormetix.app.schoolbeautycome";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 16020118;
  public static final String VERSION_NAME = "1.2.0";
  public static final boolean enableFeature = false;
}
