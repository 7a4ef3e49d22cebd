package com.evdelix.dalanagentsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.tmgp.ywhcchwy1";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "member_xy_sdkWithUpdateWithApplicationWithAgreementSplashXyOnlineDex";
  public static final String FLAVOR_app = "member_xy_sdk";
  public static final String FLAVOR_application = "withApplication";
  public static final String FLAVOR_dex = "dex";
  public static final String FLAVOR_env = "online";
  public static final String FLAVOR_sdk = "xy";
  public static final String FLAVOR_splash = "withAgreementSplash";
  public static final String FLAVOR_switch = "withUpdate";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
