/*
 * Reads the custom Extension node of a VAST ad into public fields and sends its one-time
 * conversion (reward) request. The constructor accepts only the "lodeo" and "ap11" services; for
 * anything else it returns at once, and every field keeps its Java default. Missing attributes and
 * child nodes fall back to fixed defaults. The conversion point comes from the AdGroup part for
 * "lodeo" and from the Campaign part for "ap11". setDurationForCvpoint must be called with the
 * video length before cvpointMilliSec holds a value, and the isSent flag keeps the reward request
 * from being sent twice for one extension.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.connection.ResponseCallback;
import jp.co.cyberagent.adtechstudio.libs.connection.SGConnection;
import jp.co.cyberagent.adtechstudio.libs.lib.StringUtil;
import jp.co.cyberagent.adtechstudio.libs.lib.XMLUtil;
import jp.co.cyberagent.adtechstudio.libs.utility.DateUtility;

import org.w3c.dom.Node;

/**
 * VAST: Extension XMLNode Model.
 */
public class ASVASTExtension {

    public String service;
    public String playType;
    public boolean isAutoRepeat;
    public String soundSetting;
    public float volumeRatio;
    public String orientation;
    public boolean enableBatsuButton;
    public boolean enableLPButton;
    public float batsuButtonSec;
    public String lpButtonText;
    public String lpButtonBackgroundImageURLString;
    public String batsuButtonImageURLString;
    public String title;
    public String text;
    public String iconURLString;
    public boolean isIncludeSound;
    private ASVASTExtensionAdGroup asvastExtensionAdGroup;
    public ASVASTExtensionCampaign asvastExtensionCampaign;
    public String triggerImgURL, width, height, creativeType;
    public String cvpointString, cvpointURLString;
    public double cvpointMilliSec;
    public String destinationVASTURL;
    public String frequencyTime;
    public String frequencyMinutes;
    public String campaignID;
    public String creativeID;


    public ASVASTExtension(Node extension) {
        Node service = extension.getAttributes().getNamedItem(ASVASTConst.ASVAST_EXTENSION_SERVICE);
        // Returning here leaves service, playType and the cvpoint fields null and every flag
        // false, including enableLPButton, which otherwise defaults to true.
        if (invalidService(service)) {
            return;
        }

        this.service = service.getTextContent();

        Node playType = extension.getAttributes().getNamedItem(ASVASTConst.ASVAST_EXTENSION_PLAY_TYPE);
        this.playType = playType == null ? null : playType.getTextContent();

        Node isAutoRepeat = extension.getAttributes().getNamedItem("isAutoRepeat");
        // Only the exact text "true" enables repeat; "TRUE" or "1" counts as false.
        this.isAutoRepeat = isAutoRepeat == null ? false : isAutoRepeat.getTextContent().equals("true");

        Node soundSetting = extension.getAttributes().getNamedItem("soundSetting");
        this.soundSetting = soundSetting == null ? ASVASTConst.ASVAST_SOUND_SETTING_DEFAULT : soundSetting.getTextContent();

        Node volumeRatio = extension.getAttributes().getNamedItem("volumeRatio");
        // Float.parseFloat throws NumberFormatException for non-numeric text, which aborts
        // construction. A missing attribute gives full volume, 1.0.
        this.volumeRatio = volumeRatio == null ? 1.0f : Float.parseFloat(volumeRatio.getTextContent());

        Node orientation = extension.getAttributes().getNamedItem("orientation");
        this.orientation = orientation == null ? ASVASTConst.ORIENTATION_AUTO : orientation.getTextContent();

        Node enableBatsuButton = extension.getAttributes().getNamedItem("enableBatsuButton");
        this.enableBatsuButton = enableBatsuButton == null ? false : enableBatsuButton.getTextContent().equals("true");

        Node enableLPButton = extension.getAttributes().getNamedItem("enableLPButton");
        // Unlike the other flags, the LP button is enabled when the attribute is missing.
        this.enableLPButton = enableLPButton == null ? true : enableLPButton.getTextContent().equals("true");

        Node batsuButtonSec = extension.getAttributes().getNamedItem("batsuButtonSec");
        // Defaults to 5 seconds when batsuButtonSec is absent; the value is parsed the same way as
        // volumeRatio.
        this.batsuButtonSec = batsuButtonSec == null ? 5f : Float.parseFloat(batsuButtonSec.getTextContent());

        Node lpButtonText = getLPButtonTextNode(extension);
        // The text is URL-decoded. Without an LPButonText child, the default label from
        // ASVASTConst is used.
        this.lpButtonText = lpButtonText == null ? ASVASTConst.LP_BUTTONTEXT_DEFAULT : StringUtil.urldecode(lpButtonText.getTextContent());

        Node lpButtonBackgroundImageURLString = getLPButtonImageNode(extension);
        this.lpButtonBackgroundImageURLString = lpButtonBackgroundImageURLString == null ? null : StringUtil.urldecode(lpButtonBackgroundImageURLString.getTextContent());

        Node batsuButtonImageURLString = getBatsuButtonImageNode(extension);
        this.batsuButtonImageURLString = batsuButtonImageURLString == null ? null : StringUtil.urldecode(batsuButtonImageURLString.getTextContent());

        Node title = getTitleNode(extension);
        // The raw text goes through replaceCRLFAndSpace before URL decoding, so characters that
        // only appear after decoding are not touched by that step.
        this.title = title == null ? null : StringUtil.urldecode(StringUtil.replaceCRLFAndSpace(title.getTextContent()));

        Node text = getTextNode(extension);
        this.text = text == null ? null : StringUtil.urldecode(StringUtil.replaceCRLFAndSpace(text.getTextContent()));

        Node iconImageURL = getChildNode(extension, "IconURL");
        this.iconURLString = iconImageURL == null ? null : StringUtil.urldecode(iconImageURL.getTextContent());

        Node isIncludeSound = extension.getAttributes().getNamedItem("isIncludeSound");
        this.isIncludeSound = isIncludeSound == null ? false : isIncludeSound.getTextContent().equals("true");

        // ReplaceImage Parse.
        parseReplaceImage(extension);

        parseDestination(extension);

        this.asvastExtensionAdGroup = new ASVASTExtensionAdGroup(extension);
        this.asvastExtensionCampaign = new ASVASTExtensionCampaign(extension);

        // Only the AdGroup or the Campaign conversion point is copied, matching the service
        // checked above, although both parts are parsed.
        if (ASVASTConst.ASVAST_EXTENSION_SERVICE_LODEO.equals(this.service)) {
            this.cvpointString = asvastExtensionAdGroup.cvpointString;
            this.cvpointURLString = asvastExtensionAdGroup.cvpointURLString;
        } else if (ASVASTConst.ASVAST_EXTENSION_SERVICE_AP11.equals(this.service)) {
            this.cvpointString = asvastExtensionCampaign.cvpointString;
            this.cvpointURLString = asvastExtensionCampaign.cvpointURLString;
        }
    }

    private boolean invalidService(Node service) {
        // && binds tighter than ||, so this is true when the attribute is missing or when its text
        // is neither "lodeo" nor "ap11".
        return service == null
                || !ASVASTConst.ASVAST_EXTENSION_SERVICE_LODEO.equals(service.getTextContent())
                && !ASVASTConst.ASVAST_EXTENSION_SERVICE_AP11.equals(service.getTextContent());
    }


    /**
     * A percentage is taken of the given duration: "25%" with 20000 ms gives 20000 * 25 / 100 =
     * 5000. Any other text is read as a time string by DateUtility. A null cvpointString leaves
     * cvpointMilliSec unchanged.
     */
    public void setDurationForCvpoint(long milliSecDuration) {
        if(this.cvpointString != null) {
            if (this.cvpointString.contains("%")) {
                float parseFloat = Float.parseFloat(this.cvpointString.replace("%", ""));
                // The long cast cuts the product to a whole millisecond before it is stored in the
                // double field.
                this.cvpointMilliSec = (long) (milliSecDuration * parseFloat / 100f);
            } else {
                this.cvpointMilliSec = DateUtility.milliSecFromTimeString(this.cvpointString);
            }
        }
    }

    private void parseReplaceImage(Node extension) {
        // Only the first ReplaceImage child is read. Its creativeType, width and height attributes
        // and the value under "text" supply the trigger image fields.
        ArrayList<Node> staticresources = XMLUtil.whereByTagName("ReplaceImage", extension.getChildNodes());
        if (staticresources.size() > 0) {
            HashMap<String, String> resAttribute = ASVASTUtil.createAttributes(staticresources.get(0));
            this.creativeType = resAttribute.get("creativeType");
            this.width = resAttribute.get("width");
            this.height = resAttribute.get("height");
            this.triggerImgURL = resAttribute.get("text");
        }
    }

    /**
     * Each of these lookups returns the first matching node among the extension's child nodes, or
     * null when there is none, and the constructor turns null into its default.
     */
    private Node getBatsuButtonImageNode(Node extension) {
        ArrayList<Node> textNodes = XMLUtil.whereByTagName("BatsuButtonResource", extension.getChildNodes());
        return textNodes.size() > 0 ? textNodes.get(0) : null;

    }

    private Node getLPButtonImageNode(Node extension) {
        ArrayList<Node> textNodes = XMLUtil.whereByTagName("LPButonBGResource", extension.getChildNodes());
        return textNodes.size() > 0 ? textNodes.get(0) : null;
    }

    private Node getLPButtonTextNode(Node extension) {
        ArrayList<Node> textNodes = XMLUtil.whereByTagName("LPButonText", extension.getChildNodes());
        return textNodes.size() > 0 ? textNodes.get(0) : null;
    }

    private Node getTitleNode(Node extension) {
        ArrayList<Node> titleNodes = XMLUtil.whereByTagName("Title", extension.getChildNodes());
        return titleNodes.size() > 0 ? titleNodes.get(0) : null;
    }

    private Node getTextNode(Node extension) {
        ArrayList<Node> textNodes = XMLUtil.whereByTagName("Text", extension.getChildNodes());
        return textNodes.size() > 0 ? textNodes.get(0) : null;
    }

    private void parseDestination(Node extension) {
        ArrayList<Node> destinations = XMLUtil.whereByTagName("Destination", extension.getChildNodes());
        // Only the first Destination child's text is kept; with no Destination child,
        // destinationVASTURL stays null.
        if (destinations.size() != 0) {
            this.destinationVASTURL = ASVASTUtil.createAttributes(destinations.get(0)).get("text");
        }
    }

    private static Node getChildNode(Node extension, String childNodeTag) {
        ArrayList<Node> nodes = XMLUtil.whereByTagName(childNodeTag, extension.getChildNodes());
        return nodes.size() > 0 ? nodes.get(0) : null;

    }
    /**
     * Formats the playback position as a time string and maps it to the ${duration} placeholder.
     * The conversion URL is then sent at most once per extension instance.
     */
    public static void sendRewardEventOnlyOnce(ASVASTAd vastAd, int currentPositionMilliSec) {
        final String durationString = DateUtility.timeStringFromMilliSec(currentPositionMilliSec);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(ASVASTConst.ASVAST_REPLACE_KEYS_DURATION, durationString);
        sendRewardEvent(vastAd, params, true);
    }

    // VASTExtensionのイベント送信.
    // 一度送信した後は、二回以上送らないようにチェック.
    private static void sendRewardEvent(final ASVASTAd vastAd, HashMap<String, String> params, boolean isOnce) {
        final ASVASTExtension asVASTExtension = vastAd.vastExtension;
        if (isOnce && asVASTExtension.isSent) {
            // 送信済み.
            return;
        }


        // The flag is set before the request, so a second call made while this request is in
        // flight is also skipped. failureBlock clears the flag so that a later call can retry.
        asVASTExtension.isSent = true;
        String urlString = ASVASTUtil.createURLStringWithParams(
                params,
                ASVASTConst.ASVAST_REPLACE_KEYS,
                asVASTExtension.cvpointURLString
        );
        // Sends a GET with a 5 second timeout; the body of a successful response is ignored.
        SGConnection.asyncMethod("GET", urlString, null,
                5 * 1000.0f,
                new ResponseCallback() {
                    @Override
                    public void completionBlock(String statusCode,
                                                BufferedInputStream bufferedInputStream, Map<String, List<String>> headerFields) {
                        super.completionBlock(statusCode, bufferedInputStream, headerFields);
                    }

                    @Override
                    public void failureBlock(String statusCode) {
                        super.failureBlock(statusCode);
                        asVASTExtension.isSent = false;
                    }
                }
        );
    }


    /**
     * The send-once flag for this extension. It is set in sendRewardEvent and cleared by that
     * method's failure callback.
     */
    private boolean isSent;

}
