/*
 * Stand-in for Lobi core's obfuscated response handler aa: just what RequestRunnable calls.
 */
package com.melvodor.lobi.a.a.c;

class aa {

	aa(RequestRunnable runnable) {
	}
}
