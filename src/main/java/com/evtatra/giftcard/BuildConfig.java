package com.evtatra.giftcard;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
