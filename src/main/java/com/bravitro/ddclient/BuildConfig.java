package com.bravitro.ddclient;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
