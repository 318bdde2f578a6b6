package com.norrorix.album.store;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
