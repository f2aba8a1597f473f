package com.nordarix;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
