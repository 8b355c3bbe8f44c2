/*
 * Two-argument callback whose hook does nothing unless a subclass overrides it.
 */
package jp.co.cyberagent.adtechstudio.libs.flow;

/**
 * 引数を2つ取るコールバック
 */
public class Callback2<A, B> {

	public void completionBlock(A a, B b) {
	}
}
