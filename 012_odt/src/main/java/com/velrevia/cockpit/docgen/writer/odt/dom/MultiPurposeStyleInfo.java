/*
 * Extends StyleInfo with the family of an ODF style element; the static factory builds it from the
 * element's style:name and style:family attributes.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class MultiPurposeStyleInfo extends StyleInfo {

	private final StyleFamily family;

	public MultiPurposeStyleInfo(final StyleFamily family, final String name, final StyleSrcFile src_file, final StyleType type,
			final Element xmlDomElement) {
		super(name, src_file, type, xmlDomElement);
		this.family = family;
	}

	public StyleFamily getFamily() {
		return this.family;
	}

	/**
	 * Returns the style:display-name attribute when present and falls back to the style name
	 * otherwise; the assert restricts this to office_style entries only when assertions are
	 * enabled.
	 */
	public String getDisplayName() {
		assert StyleType.office_style.equals(this.getType()) : "Only styles of type office_style are specified to have a display name."; //$NON-NLS-1$

		final Attr displaynameAttrNode = getXmlDomElement().getAttributeNode("style:display-name"); //$NON-NLS-1$
		final String style_displayname;
		if(displaynameAttrNode != null){
			style_displayname = displaynameAttrNode.getNodeValue();
		}else{
			style_displayname = getName();
		}

		return style_displayname;
	}

	// ----------------- Static -------------------------------------

	public static MultiPurposeStyleInfo createMultiPurposeStyleInfo(final StyleSrcFile styleSrcFile,
			final StyleType styleType, final Element styleElement) {

		assert ("style:style".equals(styleElement.getNodeName())); //$NON-NLS-1$

		final String style_name = styleElement.getAttribute("style:name"); //$NON-NLS-1$
		final String style_family = styleElement.getAttribute("style:family"); //$NON-NLS-1$

		// The family string is mapped to a StyleFamily by StyleFamily.getStyleFamily before the
		// object is built.
		return new MultiPurposeStyleInfo(StyleFamily.getStyleFamily(style_family), style_name, styleSrcFile,
				styleType, styleElement);
	}
}
