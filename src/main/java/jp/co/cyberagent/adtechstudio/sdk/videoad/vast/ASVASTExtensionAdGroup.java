/*
 * Reads the first AdGroup element under a VAST extension node into public string fields. The
 * constructor runs parseAdGroup at once, so an instance is filled as soon as it exists and holds
 * no other state. AdGroup attributes give the group id and promotion id. The first Creative,
 * Frequency and Reward children under that AdGroup supply the remaining values, each read through
 * ASVASTUtil.createAttributes.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.adtechstudio.libs.lib.XMLUtil;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ASVASTExtensionAdGroup {
	public String adGroupID;
	public String promotionId;
	public String clientAppKey;

	public String creativeID;

	public String frequencyMinutes;
	public String frequencyTime;

	public String cvpointString;
	public String cvpointURLString;

	public ASVASTExtensionAdGroup(Node extensionNode){
		parseAdGroup(extensionNode);
	}

	private void parseAdGroup(Node extensionNode){
		ArrayList<Node> adGroupNodes = XMLUtil.whereByTagName("AdGroup", extensionNode.getChildNodes());
		// Without an AdGroup child, every field stays null and no exception is raised.
		if(adGroupNodes.size() == 0){
			return;
		}
		Node adGroupNode = adGroupNodes.get(0);
		HashMap<String, String> campaignAttribute = ASVASTUtil.createAttributes(adGroupNode);
		this.adGroupID = campaignAttribute.get("id");
		this.promotionId = campaignAttribute.get("PromotionId");

		NodeList adGroupChildNodeList = adGroupNode.getChildNodes();

		ArrayList<Node> creativeNodes = XMLUtil.whereByTagName("Creative", adGroupChildNodeList);
		// Only the first matching child counts. A missing Creative, Frequency or Reward leaves its
		// fields null rather than failing.
		HashMap<String, String> creativeAttribute = (creativeNodes.size() == 0) ? null : ASVASTUtil.createAttributes(creativeNodes.get(0));
		this.creativeID = (creativeAttribute == null) ? null : creativeAttribute.get("id");

		ArrayList<Node> frequencyNodes = XMLUtil.whereByTagName("Frequency", adGroupChildNodeList);
		HashMap<String, String> frequencyAttribute = (frequencyNodes.size() == 0) ? null : ASVASTUtil.createAttributes(frequencyNodes.get(0));
		this.frequencyMinutes = (frequencyAttribute == null) ? null : frequencyAttribute.get("Min");
		this.frequencyTime = (frequencyAttribute == null) ? null : frequencyAttribute.get("Time");

		ArrayList<Node> rewardNodes = XMLUtil.whereByTagName("Reward", adGroupChildNodeList);
		HashMap<String, String> rewardAttribute = (rewardNodes.size() == 0) ? null : ASVASTUtil.createAttributes(rewardNodes.get(0));
		this.cvpointString = (rewardAttribute == null) ? null : rewardAttribute.get("cvpoint");
		// The text key holds the Reward element's own text content, not an attribute, because
		// createAttributes stores the text there.
		this.cvpointURLString = (rewardAttribute == null) ? null : rewardAttribute.get("text");
	}
}
