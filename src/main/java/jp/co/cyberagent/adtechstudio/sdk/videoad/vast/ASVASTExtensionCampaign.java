/*
 * Reads the first Campaign element under a VAST extension node into public string fields, parsing
 * in the constructor so the object is complete once built. Campaign attributes give the campaign
 * id and client app key. The first Creative, Frequency and Reward children under that Campaign
 * fill the creative id, the Min and Time frequency values and the cvpoint values. Each value stays
 * a raw string as read from the XML.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.adtechstudio.libs.lib.XMLUtil;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ASVASTExtensionCampaign {
	public String campaignID;
	public String clientAppKey;

	public String creativeID;

	public String frequencyMinutes;
	public String frequencyTime;

	public String cvpointString;
	public String cvpointURLString;

	public ASVASTExtensionCampaign(Node extensionNode){
		parseCampaign(extensionNode);
	}

	private void parseCampaign(Node extensionNode){
		ArrayList<Node> campaignNodes = XMLUtil.whereByTagName("Campaign", extensionNode.getChildNodes());
		// With no Campaign child, all fields remain null.
		if(campaignNodes.size() == 0){
			return;
		}
		Node campaignNode = campaignNodes.get(0);
		HashMap<String, String> campaignAttribute = ASVASTUtil.createAttributes(campaignNode);
		this.campaignID = campaignAttribute.get("id");
		this.clientAppKey = campaignAttribute.get("ClientAppKey");

		NodeList campaignChildNodeList = campaignNode.getChildNodes();

		ArrayList<Node> creativeNodes = XMLUtil.whereByTagName("Creative", campaignChildNodeList);
		// Each optional child is looked up once in the Campaign's child list. If it is absent, the
		// attribute map is null and the dependent fields are set to null.
		HashMap<String, String> creativeAttribute = (creativeNodes.size() == 0) ? null : ASVASTUtil.createAttributes(creativeNodes.get(0));
		this.creativeID = (creativeAttribute == null) ? null : creativeAttribute.get("id");

		ArrayList<Node> frequencyNodes = XMLUtil.whereByTagName("Frequency", campaignChildNodeList);
		HashMap<String, String> frequencyAttribute = (frequencyNodes.size() == 0) ? null : ASVASTUtil.createAttributes(frequencyNodes.get(0));
		this.frequencyMinutes = (frequencyAttribute == null) ? null : frequencyAttribute.get("Min");
		this.frequencyTime = (frequencyAttribute == null) ? null : frequencyAttribute.get("Time");

		ArrayList<Node> rewardNodes = XMLUtil.whereByTagName("Reward", campaignChildNodeList);
		HashMap<String, String> rewardAttribute = (rewardNodes.size() == 0) ? null : ASVASTUtil.createAttributes(rewardNodes.get(0));
		this.cvpointString = (rewardAttribute == null) ? null : rewardAttribute.get("cvpoint");
		// cvpointURLString comes from the Reward element's text content, stored under the text
		// key.
		this.cvpointURLString = (rewardAttribute == null) ? null : rewardAttribute.get("text");
	}

}
