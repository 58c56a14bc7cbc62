/*
 * Creates a text:h heading element on the parent during construction and then fills it with text
 * nodes and bookmarks.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.cockpit.docgen.writer.odt.StyleMap;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class HeadingWrapper implements IAnchorParent {
	
	private final Element heading;
	private final Document document;
	private final Locale projectLocale;
	private final StyleMap styleMap;
	
	public HeadingWrapper(Document document, Node parent, int outlinelevel, String style_displayname, StyleMap styleMap, Locale projectLocale) {
		super();

		this.document = document;
		this.projectLocale = projectLocale;
		this.styleMap=styleMap;
		
		Element heading_ = document.createElement("text:h");
		heading = (Element) parent.appendChild(heading_);
		// The outline level is written as a decimal string, so 2 becomes text:outline-level="2".
		heading.setAttribute("text:outline-level", ""+outlinelevel);
		
		if (style_displayname != null && style_displayname.length() > 0) {
			// The caller passes a display name, which the style map translates to the internal
			// paragraph style name; if no match is found, the heading gets no style attribute.
			String style_name = styleMap.findStyleByDisplayName(style_displayname, StyleFamily.PARAGRAPH);
			if (style_name != null) {
				heading.setAttribute("text:style-name", style_name);				
			}
		}
	}

	/**
	 * Appends a new Text to this heading.
	 * 
	 * @param text the text to append
	 */
	public void addText(String text) {
		 Text t = document.createTextNode(text);
		 heading.appendChild(t);
	}
	
	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.docgen.writer.odt.dom.IAnchorParent#addAnchor(java.lang.String, java.lang.String)
	 */
	@Override
	public AnchorWrapper addAnchor(String anchorId, String anchorName) {
		// Bookmarks go inside the heading element itself, not into its parent.
		return new AnchorWrapper (this.document, heading, anchorId, anchorName);
	}
}
