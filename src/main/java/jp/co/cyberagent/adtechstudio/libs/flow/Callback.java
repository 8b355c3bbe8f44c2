/*
 * Base callback with empty no-argument and one-argument hooks; subclasses override whichever one
 * the caller invokes.
 */
package jp.co.cyberagent.adtechstudio.libs.flow;

/**
 * 完了時に呼ばれるコールバック。必要なものをオーバーライドして使う
 */
public class Callback<T> {

	public void completionBlock() {
	}

	public void completionBlock(T object) {
	}
}
