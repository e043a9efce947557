package com.mivitia.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final byte API_ENV = 3;
  public static final String APPLICATION_ID = "com.mivitia.android";
  public static final String BUILD_TYPE = "product";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
    public static final String JPUSH_APPKEY = "YOUR_JPUSH_APPKEY";
    public static final String TY_APPKEY = "YOUR_TINGYUN_APPKEY";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
}
