package com.sylavex.sec;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
