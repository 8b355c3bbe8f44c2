/*
 * Shared helpers for the VAST classes: turning XML elements into objects, reading an element's
 * attributes and text into a map, and filling placeholders in tracking URLs. The parse methods in
 * this package call createAttributes, and the tracking senders call createURLStringWithParams to
 * build each request URL.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.lib.StringUtil;
import jp.co.cyberagent.adtechstudio.libs.lib.XMLUtil;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ASVASTUtil {
	
	
	/**
	 * VASTのXMLからオブジェクト化する
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> parseChildNodes(Node node , String[] childTagNames , Class<T> clazz){
		ArrayList<T> retArray = new ArrayList<T>();
		try {
			NodeList childNodes = node.getChildNodes();
			// The recursion descends one tag per level. For {"TrackingEvents", "Tracking"}, each
			// TrackingEvents child is searched for Tracking children, and only the last tag
			// creates objects.
			ArrayList<Node> childNodesWhereByTag = XMLUtil.whereByTagName(childTagNames[0], childNodes);
			for (Node childNode : childNodesWhereByTag) {
				if(childTagNames.length > 1){
					String[] destinationPaths = StringUtil.startWithIndex(childTagNames, 1);
					retArray.addAll(parseChildNodes(childNode, destinationPaths, clazz));
				}else{
					// The class must implement IVASTObject and have an accessible no-argument
					// constructor. If instantiation fails, the exception is swallowed and the
					// items gathered so far are returned.
					IVASTObject vastObject = ((IVASTObject) clazz.newInstance());
					vastObject.parse(childNode);
					retArray.add((T)vastObject);
				}
			}
		} catch (InstantiationException | IllegalAccessException e) {
		}
		return retArray;
	}

	
	
	public static HashMap<String, String> createAttributes(Node currentItem) {
		HashMap<String, String> values = new HashMap<String, String>();
		if (currentItem.hasAttributes()) {
			for(int j = 0;j < currentItem.getAttributes().getLength(); j++){
				Node map = currentItem.getAttributes().item(j);
				values.put(map.getNodeName(),
						map.getNodeValue());
			}
		}
		NodeList list = currentItem.getChildNodes();
		String data = null;
		for(int index = 0 ; index< list.getLength(); index++){
			// Only CharacterData children, meaning text and CDATA sections, that StringUtil does
			// not treat as empty count. When several qualify, the last one wins.
			if (list.item(index) instanceof CharacterData) {
				CharacterData child = (CharacterData) list
						.item(index);
				String temp = child.getData();
				if(!StringUtil.isEmptyReplaceSupport(temp)){
					data = child.getData();
				}
			}
		}
		// The text key is always present and is null when no such child exists. It would also
		// overwrite an attribute named text.
		values.put("text", data);
		return values;
	}

	public static String createURLStringWithParams(HashMap<String, String> params, String[] compare, String sourceURLString) {
		String temp = sourceURLString;
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();

				for(String string : compare){
					// Only keys listed in compare are replaced, at every occurrence. For example,
					// with {"${duration}": "V"}, "t?d=${duration}" becomes "t?d=V". A null params
					// map returns the source unchanged.
					if(key.equals(string)){
						temp = temp.replace(key, value);
					}
				}
			}
			return temp;
		} else {
			return sourceURLString;
		}
	}
}
