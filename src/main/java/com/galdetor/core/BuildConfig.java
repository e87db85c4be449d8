package com.galdetor.core;

public final class BuildConfig {
}
