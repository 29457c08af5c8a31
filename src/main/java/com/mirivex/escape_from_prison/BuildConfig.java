package com.mirivex.escape_from_prison;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.mirivex.escape_from_prison";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 157;
    public static final String VERSION_NAME = "3.5.2";
}
