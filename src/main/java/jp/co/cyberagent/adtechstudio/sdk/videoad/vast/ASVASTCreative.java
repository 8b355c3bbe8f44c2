/*
 * Model for a VAST Creative XML node, with a static factory that receives the Creatives DOM node.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * VAST: Creative XMLNode Model.
 */
public class ASVASTCreative {

    public static ArrayList<ASVASTCreative> createCreatives(Node creatives) {
        return null;
    }
}
