package com.km.autophotocontentremover;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
