/*
 * Builds a lookup from Word style display names to style ids by scanning the first w:styles
 * element of a WordML document, once at construction. findStyle then answers from that cache. The
 * writer creates one per report from the copied template and passes it to DocumentWriter.
 */
package com.velrevia.cockpit.docgen.writer.wordML;

import com.velrevia.cockpit.docgen.writer.wordML.dom.WordMLReader;
import com.velrevia.lib.java.dom.DOMHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StyleMap {

	private static final ILogger logger = Logger.getLogger(StyleMap.class);

	/**
	 * Keyed by the w:name value and mapped to the w:styleId; filled only by fillStyleCache.
	 */
	private Map<String, String> styleMap = null;

	public StyleMap(WordMLReader reader) {
		this.fillStyleCache(reader);
	}

	public String findStyle(String styleName) {

		// A null name returns null, and so does any name missing from the map.
		if (styleName == null) {
			return null;
		}

		return styleMap.get(styleName);

	}

	private void fillStyleCache(WordMLReader reader) {

		styleMap = new HashMap<String, String>();

		Document doc = reader.getDocument();
		NodeList stylesNodeList = doc.getElementsByTagName("w:styles"); //$NON-NLS-1$

		// Without a w:styles element the map stays empty and every lookup returns null.
		if (stylesNodeList.getLength() > 0) {

			Node stylesNode = stylesNodeList.item(0);

			NodeList styleNodeList = stylesNode.getChildNodes();

			// Only direct children of the first styles element are read; text nodes and other
			// elements fail the name check and are skipped.
			for (int i = 0; i < styleNodeList.getLength(); i++) {	// Gehe alle Style Nodes durch

				Node styleNode = styleNodeList.item(i);

				if (styleNode.getNodeName().equals("w:style")) { // Ist Node ein W_STYLE Node ? //$NON-NLS-1$

					NamedNodeMap styleAttributes = styleNode.getAttributes(); // Hole Attribute

					Node id = styleAttributes.getNamedItem("w:styleId"); // Rufe w:styleId Attribut ab //$NON-NLS-1$
					// Each w:style element is expected to carry w:styleId. If it is absent,
					// getNamedItem returns null and this line throws.
					String styleID = id.getNodeValue();

					Node nameNode = DOMHelper.getFirstChild(styleNode,"w:name"); // Hole w:name Node //$NON-NLS-1$

					NamedNodeMap nameAttributes = nameNode.getAttributes();

					Node name = nameAttributes.getNamedItem("w:val"); //$NON-NLS-1$
					String styleName = name.getNodeValue();  // und Name des Styles

					// Two styles with the same display name keep the id of the later one, because
					// put overwrites.
					styleMap.put(styleName, styleID);

					if(logger.isDebugEnabled(LoggerCategories.LOGGER_CATEGORY_GROUP_WORDXML_DOC_GENERATOR)){
						logger.debug(LoggerCategories.LOGGER_CATEGORY_GROUP_WORDXML_DOC_GENERATOR, "[write table] found style "+styleID); //$NON-NLS-1$
					}
				}
			}
		}
	}

}
