package com.zenronix.hbsjgclient;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
