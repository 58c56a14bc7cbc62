/*
 * Adds an internal hyperlink to a parent node as a w:hlink that targets a bookmark name and holds
 * one run styled "Hyperlink", whose w:t receives the link text through addText. When the plug-in
 * preference "wordMLPreferences.PAGEREFERENCE" is set, the constructor also appends runs after the
 * link, as siblings in the same parent. These runs read " (" plus the localized "PageRef" message,
 * then a PAGEREF field for the same bookmark, then ")".
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.writer.wordML.ModulePlugin;

import java.util.Locale;

import org.eclipse.jface.preference.IPreferenceStore;

public class LinkWrapper {
	/**
	 * The text element inside the link's run. addText appends here, so text added later still
	 * lands inside the hyperlink, ahead of any page-reference runs.
	 */
	private org.w3c.dom.Node linkT = null;
	private org.w3c.dom.Document document = null;
	
	public LinkWrapper (org.w3c.dom.Document document, org.w3c.dom.Node parent, String anchorName, Locale projectLocale) {
		this.document = document;

		org.w3c.dom.Element linkElement = document.createElement ("w:hlink");
		linkElement.setAttribute ("w:bookmark", anchorName);
		org.w3c.dom.Node linkNode = parent.appendChild (linkElement);

		org.w3c.dom.Node linkR = document.createElement ("w:r");
		linkR = linkNode.appendChild (linkR);

		org.w3c.dom.Node runParams = document.createElement ("w:rPr");
		runParams = linkR.appendChild (runParams);

		org.w3c.dom.Element styleElement = document.createElement ("w:rStyle");
		styleElement.setAttribute ("w:val", "Hyperlink");
		runParams.appendChild (styleElement);

		linkT = document.createElement ("w:t");
		linkT = linkR.appendChild (linkT);
	
		
		// The preference is read on each construction, so a changed setting applies to links
		// created afterwards.
		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		boolean withPageNumber = store.getBoolean("wordMLPreferences.PAGEREFERENCE");
			
		if (withPageNumber == true){
			// append " (<PageRef> " + PAGEREF field + ")" after the link
			org.w3c.dom.Node pageR = document.createElement ("w:r");
			pageR = parent.appendChild (pageR);

			org.w3c.dom.Node pageParams = document.createElement ("w:rPr");
			pageParams = pageR.appendChild (pageParams);

			org.w3c.dom.Element styleElementPage = document.createElement ("w:rStyle");
			styleElementPage.setAttribute ("w:val", "StandardIndented");
			pageParams.appendChild (styleElementPage);

			org.w3c.dom.Node textBeginNode = document.createElement ("w:t");
			textBeginNode = pageR.appendChild (textBeginNode);
			// The message is looked up for the project locale, and the trailing space separates it
			// from the field.
			org.w3c.dom.Text textBegin = document.createTextNode (new StringBuilder (" (").append(Messages.getString("PageRef", projectLocale)).append(" ").toString());
			textBeginNode.appendChild (textBegin);

			org.w3c.dom.Node run1 = document.createElement ("w:r");
			run1 = parent.appendChild (run1);
			org.w3c.dom.Element fldCharBegin = document.createElement ("w:fldChar");
			fldCharBegin.setAttribute ("w:fldCharType", "begin");
			run1.appendChild (fldCharBegin);

			org.w3c.dom.Node run2 = document.createElement ("w:r");
			run2 = parent.appendChild (run2);
			org.w3c.dom.Element instrText = document.createElement ("w:instrText");
			// For anchorName "sec1" the instruction is " PAGEREF sec1 \h ". The begin and end
			// w:fldChar runs appended before and after it frame the field.
			instrText.setTextContent (new StringBuilder (" PAGEREF ").append(anchorName).append (" \\h ").toString());
			run2.appendChild (instrText);

			org.w3c.dom.Node run3 = document.createElement ("w:r");
			run3 = parent.appendChild (run3);
			org.w3c.dom.Element fldCharEnd = document.createElement ("w:fldChar");
			fldCharEnd.setAttribute ("w:fldCharType", "end");
			run3.appendChild (fldCharEnd);


			org.w3c.dom.Node page2R = document.createElement ("w:r");
			page2R = parent.appendChild (page2R);

			org.w3c.dom.Node page2Params = document.createElement ("w:rPr");
			page2Params = page2R.appendChild (page2Params);

			org.w3c.dom.Element styleElementPage2 = document.createElement ("w:rStyle");
			styleElementPage2.setAttribute ("w:val", "StandardIndented");
			page2Params.appendChild (styleElementPage2);

			org.w3c.dom.Node textEndNode = document.createElement ("w:t");
			textEndNode = page2R.appendChild (textEndNode);
			org.w3c.dom.Text textEnd = document.createTextNode (")");
			textEndNode.appendChild (textEnd);
		}
	}


	public void addText (String text) {	
		org.w3c.dom.Text t = document.createTextNode(text);
		linkT.appendChild (t);
	}
}
