/*
 * Builds an internal ODF hyperlink to a named target under a parent node and, when the
 * page-reference preference is set, appends a page-number field after it. The link element is kept
 * so that later addText calls put text inside the link, not after the page reference.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.writer.odt.ModulePlugin;

import java.util.Locale;

import org.eclipse.jface.preference.IPreferenceStore;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class LinkWrapper {

	private final Document document;
	private Element linkElement = null;

	public LinkWrapper(final Document document, final Node parent,final String name, final Locale projectLocale) {
		this.document = document;
		Element link = document.createElement("text:a"); //$NON-NLS-1$
		link.setAttribute("xlink:type","simple");  //$NON-NLS-1$  //$NON-NLS-2$
		link.setAttribute("xlink:href","#"+name);  //$NON-NLS-1$ //$NON-NLS-2$ 
		link.setAttribute("office:target-frame-name","_top"); //$NON-NLS-1$  //$NON-NLS-2$
		link.setAttribute("xlink:show","replace"); //$NON-NLS-1$ //$NON-NLS-2$
		this.linkElement = (Element) parent.appendChild(link);

		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		boolean withPageNumber = store.getBoolean("ODTPreferences.PAGEREFERENCE"); //$NON-NLS-1$
		// These nodes are siblings of the link in parent, so they follow it in order: " (" plus
		// the localized PageRef text and a space, the bookmark-ref field with text 999, then ")".
		if(withPageNumber)
		{
			Text textBegin = document.createTextNode(" ("+Messages.getString("PageRef", projectLocale)+" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			parent.appendChild(textBegin);
			
			Element pageNumberRef = document.createElement("text:bookmark-ref"); //$NON-NLS-1$
			pageNumberRef.setAttribute("text:reference-format","page"); //$NON-NLS-1$ //$NON-NLS-2$
			pageNumberRef.setAttribute("text:ref-name",name); //$NON-NLS-1$ 
			pageNumberRef = (Element) parent.appendChild(pageNumberRef);
			
			Text dummyPageNr = document.createTextNode("999"); //$NON-NLS-1$
			pageNumberRef.appendChild(dummyPageNr);
			
			Text textEnd = document.createTextNode(")"); //$NON-NLS-1$
			parent.appendChild(textEnd);
		}
	}

	/**
	 * Appends to the link element itself, so the text becomes part of the clickable link.
	 */
	public void addText(final String text){
		Text t = document.createTextNode(text);
		linkElement.appendChild(t);
	}
}
