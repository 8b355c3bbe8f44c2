/*
 * Holds a VAST duration read from a DOM node: the raw text is kept in duration, and DateUtility
 * converts it to milliseconds.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import jp.co.cyberagent.adtechstudio.libs.utility.DateUtility;

import org.w3c.dom.Node;

public class ASVASTDuration implements IVASTObject {

    public String duration;

    public long milliSecDuration;

    @Override
    public void parse(Node trackingEvent) {
        this.duration = ASVASTUtil.createAttributes(trackingEvent).get("text");
        this.milliSecDuration = DateUtility.milliSecFromTimeString(duration);
    }
}
