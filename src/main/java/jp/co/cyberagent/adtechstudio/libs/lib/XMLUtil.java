/*
 * Filters DOM nodes by tag name one level at a time. whereByTagName keeps the matching direct
 * members of a list, and getChildNodesByTagName applies it to the children of each given node, so
 * chained calls walk a path such as VAST then Ad.
 */
package jp.co.cyberagent.adtechstudio.libs.lib;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil {

	/** リストの中からタグ名が一致するノードを返す */
	public static ArrayList<Node> whereByTagName(String tagName, NodeList nodeList) {
		ArrayList<Node> ret = new ArrayList<Node>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			// Compares node names exactly; text and comment nodes are named "#text" and
			// "#comment", so they never match.
			if (tagName.equals(nodeList.item(i).getNodeName()))
				ret.add(nodeList.item(i));
		}
		return ret;
	}

	/** 全ノードの子からタグ名が一致するノードを返す */
	public static ArrayList<Node> getChildNodesByTagName(String tagName, ArrayList<Node> nodes) {
		ArrayList<Node> ret = new ArrayList<Node>();
		for (Node node : nodes)
			ret.addAll(whereByTagName(tagName, node.getChildNodes()));
		return ret;
	}
}
