/*
 * Holds the ClickThrough URL text and id attribute of a Linear creative, filled by parse. It also
 * defines the ${transitionType} placeholder key and its click and auto values.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.util.HashMap;

import org.w3c.dom.Node;

public class ASVASTVideoClickThrough implements IVASTObject {

	public static final String ASVAST_CLICK_THROUGH_ATTRIBUTE_LANDING_PAGE_TRANSITION_TYPE_CLICK = "click";
	public static final String ASVAST_CLICK_THROUGH_ATTRIBUTE_LANDING_PAGE_TRANSITION_TYPE_AUTO = "auto";
	public static final String ASVAST_CLICK_THROUGH_ATTRIBUTE_LANDING_PAGE_TRANSITION_TYPE = "${transitionType}";

	public String url;
	public String trackingId;

	@Override
	public void parse(Node node) {
		HashMap<String, String> attribute = ASVASTUtil.createAttributes(node);
		this.url = attribute.get("text");
		this.trackingId = attribute.get("id");
	}

}
