/*
 * Stand-in for the Metaps ad SDK's Offer: the offer a point or an error is about. Empty unless the SDK fills it.
 */
package net.metaps.sdk;

public class Offer {

	private String appName;
	private String appId;
	private String campaignId;
	private int status;
	private String errorCode;

	public String getAppName() {
		return appName;
	}

	public String getAppId() {
		return appId;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public int getStatus() {
		return status;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
