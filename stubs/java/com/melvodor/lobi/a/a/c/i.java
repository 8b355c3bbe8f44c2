/*
 * Stand-in for Lobi core's obfuscated class i: just what RequestRunnable calls.
 */
package com.melvodor.lobi.a.a.c;

public class i {

	public static String c() {
		return "";
	}
}
