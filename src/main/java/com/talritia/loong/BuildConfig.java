package com.talritia.loong;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
