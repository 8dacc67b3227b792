package com.ralrovio.conversationenglish;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
