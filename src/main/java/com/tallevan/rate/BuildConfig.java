package com.tallevan.rate;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
