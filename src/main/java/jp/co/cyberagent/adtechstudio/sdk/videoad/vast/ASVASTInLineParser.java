/*
 * Static helpers that walk a VAST Ad node down to its InLine children and build impression,
 * extension and linear objects from them. Each method first filters the Ad node's direct children
 * for InLine, then descends tag by tag with XMLUtil, so nodes outside that path are ignored. The
 * results feed the ad model: the impressions to send, the first extension, and each Linear under
 * Creatives and Creative.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.util.ArrayList;

import jp.co.cyberagent.adtechstudio.libs.lib.XMLUtil;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ASVASTInLineParser extends ASVASTParserComplexXMLString{
	public static final String[] VAST_PATH_IMPRESSIONS = {"VAST", "Ad", "InLine", "Impression"};
	public static final String[] VAST_PATH_EXTENSIONS = {"VAST", "Ad","InLine", "Extensions" , "Trigger"};

	public static ArrayList<ASVASTImpression> parseImpressions(Node vastDocumentNodeAd){
		ArrayList<ASVASTImpression> ret = new ArrayList<ASVASTImpression>();
		// An Ad node with no children yields an empty list, not null.
		if(vastDocumentNodeAd.hasChildNodes()){
			NodeList childNodes = vastDocumentNodeAd.getChildNodes();
			ArrayList<Node> inLineNodes = XMLUtil.whereByTagName("InLine", childNodes);
			ArrayList<Node> impressions = XMLUtil.getChildNodesByTagName("Impression", inLineNodes);

			for (Node node : impressions) {
				ASVASTImpression impression = new ASVASTImpression(node);
				ret.add(impression);
			}
		}
		return ret;
	}
	
	public static ASVASTExtension parseExtension(Node vastDocumentNodeAd){
		ASVASTExtension extension = null;
		NodeList childNodes = vastDocumentNodeAd.getChildNodes();
		ArrayList<Node> inLineNodes = XMLUtil.whereByTagName("InLine", childNodes);
		ArrayList<Node> extensionsNodes = XMLUtil.getChildNodesByTagName("Extensions", inLineNodes);
		// Only the first Extension found is used. With no Extensions or Extension element, the
		// method returns null.
		if(extensionsNodes.size() != 0){
			ArrayList<Node> extensionNodes = XMLUtil.getChildNodesByTagName("Extension", extensionsNodes);
			if(extensionNodes.size() != 0){
				extension = new ASVASTExtension(extensionNodes.get(0));	
			}
		}
		return extension;
	}
	
	public static ArrayList<ASVASTLinear> parseLinear(Node vastDocumentNodeAd) {
		ArrayList<ASVASTLinear> ret = new ArrayList<ASVASTLinear>();
		// Unlike parseImpressions, an Ad node with no children gives null here, so callers must
		// check for null as well as for an empty list.
		if(!vastDocumentNodeAd.hasChildNodes()){
			ret = null;
		}else{
			NodeList childNodes = vastDocumentNodeAd.getChildNodes();
			ArrayList<Node> inLineNodes = XMLUtil.whereByTagName("InLine", childNodes);
			ArrayList<Node> creatives = XMLUtil.getChildNodesByTagName("Creatives", inLineNodes);
			ArrayList<Node> creative = XMLUtil.getChildNodesByTagName("Creative", creatives);
			ArrayList<Node> linears = XMLUtil.getChildNodesByTagName("Linear", creative);
			// Each Linear is parsed in full by its constructor, which expects a Duration child.
			for (Node node : linears) {
				ASVASTLinear linear = new ASVASTLinear(node);
				ret.add(linear);
			}
		}
		return ret;
	}

}
