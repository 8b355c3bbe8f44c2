/*
 * Contract for VAST model objects that fill their fields from a DOM node.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import org.w3c.dom.Node;

public interface IVASTObject {
	
	public void parse(Node node);
	
}
