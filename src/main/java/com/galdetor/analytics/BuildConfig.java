package com.galdetor.analytics;

public final class BuildConfig {
}
