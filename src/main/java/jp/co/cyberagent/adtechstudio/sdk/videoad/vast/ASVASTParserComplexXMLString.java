/*
 * Parses a VAST XML string into a DOM and builds one ASVASTAd, with the context, for each Ad
 * element under a top-level VAST element. Any exception, in parsing or while building an ad, stops
 * the loop, and the list built so far is returned. Callers therefore get an empty or partial list
 * rather than an exception.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.cyberagent.adtechstudio.libs.lib.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * VASTのXML文字列から Ad ごとに ASVASTAd を作る
 */
public class ASVASTParserComplexXMLString {

	public static ArrayList<ASVASTAd> parse(String vastXMLString, Context context) {
		ArrayList<ASVASTAd> ret = new ArrayList<ASVASTAd>();
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(vastXMLString.getBytes("UTF-8")));
			// Only Ad elements that are direct children of a root VAST element are used; Ads
			// nested deeper, or under a root with another name, yield nothing.
			for (Node adNode : XMLUtil.getChildNodesByTagName("Ad", XMLUtil.whereByTagName("VAST", document.getChildNodes())))
				ret.add(new ASVASTAd(adNode, context));
		} catch (Exception e) {
			// 読めないVASTは広告なし
		}
		return ret;
	}
}
