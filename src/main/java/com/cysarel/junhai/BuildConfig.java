package com.cysarel.junhai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.cysarel.junhai";
  @Deprecated
  public static final String APPLICATION_ID = "com.cysarel.junhai";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "member_xy_sdkWithUpdateWithApplicationWithAgreementSplashXyOnlineDex";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_app = "member_xy_sdk";
  public static final String FLAVOR_application = "withApplication";
  public static final String FLAVOR_sdk = "xy";
  public static final String FLAVOR_splash = "withAgreementSplash";
  public static final String FLAVOR_switch = "withUpdate";
  public static final String FLAVOR_env = "online";
  public static final String FLAVOR_dex = "dex";
}
