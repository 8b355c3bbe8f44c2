/*
 * Copies a MediaFile element's attributes into string fields when ASVASTUtil.parseChildNodes calls
 * parse on a new instance. url comes from the element's text content, and missing attributes stay
 * null.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.util.HashMap;

import org.w3c.dom.Node;

public class ASVASTMediaFile implements IVASTObject{
	public String url;
	public String width;
	public String height;
	public String bitrate;
	public String type;
	public String delivery;
	
	@Override
	public void parse(Node node) {
		HashMap<String, String> attribute = ASVASTUtil.createAttributes(node);
		this.url = attribute.get("text");
		this.width = attribute.get("width");
		this.height = attribute.get("height");
		this.bitrate = attribute.get("bitrate");
		this.type = attribute.get("type");
		this.delivery = attribute.get("delivery");
	}

}
