package com.ralviria.foldergallery;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.videomaker.photovideos.pro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "2.2.1";
}
