/*
 * Wraps a style:page-layout element as a StyleInfo and reads the page size and margins from it.
 * createPageStyleInfo takes the style name from the style:name attribute. getPageDimensions reads
 * six fo: attributes of the style:page-layout-properties element, parses each with LengthParser,
 * converts it to millimetres and packs the values into an immutable PageDimensions.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.cockpit.docgen.writer.odt.dom.LengthParser.LengthParseException;
import com.velrevia.cockpit.docgen.writer.odt.dom.LengthParser.LengthUnit;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PageLayoutStyleInfo extends StyleInfo {

	public PageLayoutStyleInfo(String name, StyleSrcFile src_file,
			StyleType type, Element xmlDomElement) {
		super(name, src_file, type, xmlDomElement);
	}
	
	public static PageLayoutStyleInfo createPageStyleInfo(StyleSrcFile styleSrcFile, StyleType styleType, Element styleElement) {
		// This check runs only when assertions are enabled; otherwise any element is accepted.
		assert("style:page-layout".equals(styleElement.getNodeName()));
		
		// DOM getAttribute returns an empty string, not null, when style:name is absent.
		String style_name = styleElement.getAttribute("style:name");

		return new PageLayoutStyleInfo(
				style_name,
				styleSrcFile,
				styleType,
				styleElement
				);
	}
	
	
	/**
	 * All values are in millimetres, as getPageDimensions converts them; the constructor is
	 * private, so only the enclosing class builds instances.
	 */
	static public class PageDimensions {
		final public double pageWidth;
		final public double pageHeigth;
		final public double marginTop;
		final public double marginBottom;
		final public double marginLeft;
		final public double marginRight;
		
		private PageDimensions(
				double pageWidth,
				double pageHeigth,
				double marginTop,
				double marginBottom,
				double marginLeft,
				double marginRight
				) {
			this.pageWidth = pageWidth;
			this.pageHeigth = pageHeigth;
			this.marginTop = marginTop;
			this.marginBottom = marginBottom;
			this.marginLeft = marginLeft;
			this.marginRight = marginRight;
		}
		
		/**
		 * Gives the printable width: a 210 page with margins of 20 left and 25 right gives 165.
		 * Height works the same way with the top and bottom margins.
		 */
		public double getPageWidthWithoutMargins() {
			return pageWidth - (marginLeft + marginRight);
		}
		
		public double getPageHeightWithoutMargins() {
			return pageHeigth - (marginBottom + marginTop);
		}
	}
	
	/**
	 * getElementsByTagName matches the qualified name across all descendants, not only direct
	 * children, and the count check runs only with assertions enabled.
	 */
	public PageDimensions getPageDimensions() throws LengthParseException {
		//style:page-layout/style:page-layout-properties@fo:margin-top
		//style:page-layout/style:page-layout-properties@fo:margin-bottom
		//style:page-layout/style:page-layout-properties@fo:margin-left
		//style:page-layout/style:page-layout-properties@fo:margin-right
		//style:page-layout/style:page-layout-properties@fo:page-width
		//style:page-layout/style:page-layout-properties@fo:page-height
		
		NodeList layoutPropertiesElements = getXmlDomElement().getElementsByTagName("style:page-layout-properties");
		assert(layoutPropertiesElements.getLength() == 1);
		
		Element layoutPropertiesElement = (Element)layoutPropertiesElements.item(0);

		
		// The argument order is width, height, top, bottom, left, right, matching the
		// PageDimensions constructor; all are doubles, so swapping two lines would swap fields
		// without a compile error.
		return new PageDimensions(
				LengthParser.parseLength(layoutPropertiesElement.getAttribute("fo:page-width")).getLengthInUnit(LengthUnit.MM),
				LengthParser.parseLength(layoutPropertiesElement.getAttribute("fo:page-height")).getLengthInUnit(LengthUnit.MM),
				LengthParser.parseLength(layoutPropertiesElement.getAttribute("fo:margin-top")).getLengthInUnit(LengthUnit.MM),
				LengthParser.parseLength(layoutPropertiesElement.getAttribute("fo:margin-bottom")).getLengthInUnit(LengthUnit.MM),
				LengthParser.parseLength(layoutPropertiesElement.getAttribute("fo:margin-left")).getLengthInUnit(LengthUnit.MM),
				LengthParser.parseLength(layoutPropertiesElement.getAttribute("fo:margin-right")).getLengthInUnit(LengthUnit.MM)
			);
	}
}
