/*
 * Indexes the styles of an unzipped ODF template so that rendering can resolve styles by family
 * and internal name or by family and display name, and can list page layouts. The constructor
 * fills all indexes once, from the office, automatic and master sections of styles.xml and from
 * the automatic styles of the already parsed content.xml. After that the maps are only read. The
 * one exception is that display-name lookups record missing styles, so each is warned about just
 * once.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import com.velrevia.cockpit.docgen.writer.odt.dom.MultiPurposeStyleInfo;
import com.velrevia.cockpit.docgen.writer.odt.dom.OXTReader;
import com.velrevia.cockpit.docgen.writer.odt.dom.PageLayoutStyleInfo;
import com.velrevia.cockpit.docgen.writer.odt.dom.StyleFamily;
import com.velrevia.cockpit.docgen.writer.odt.dom.StyleInfo;
import com.velrevia.cockpit.docgen.writer.odt.dom.StyleSrcFile;
import com.velrevia.cockpit.docgen.writer.odt.dom.StyleType;
import com.velrevia.cockpit.docgen.writer.odt.util.XmlComponentUtil;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringPairKey;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StyleMap {
	
	private static final ILogger logger = Logger.getLogger(StyleMap.class);
	
	/**
	 * Family to internal style:name to info, for every style:style from all four sections; names
	 * are expected to be unique per family.
	 */
	private final HashMap<StyleFamily, HashMap<String, MultiPurposeStyleInfo>> stylesByFamilyAndName = new HashMap<StyleFamily, HashMap<String,MultiPurposeStyleInfo>>(); 
	/**
	 * Family to display name to info, holding only office styles; on a duplicate display name the
	 * later style replaces the earlier one.
	 */
	private final HashMap<StyleFamily, HashMap<String, MultiPurposeStyleInfo>> stylesByFamilyAndDisplayName = new HashMap<StyleFamily, HashMap<String,MultiPurposeStyleInfo>>();
	/**
	 * Remembers which pairs were already reported missing by findStyleByDisplayName.
	 */
	private final HashSet<StringPairKey> missingStyles = new HashSet<StringPairKey>(); // StringPairKey is (FamilyName, StyleDisplayName)
	/**
	 * Page layouts keyed by style:name.
	 */
	private final HashMap<String, PageLayoutStyleInfo> pageStylesByName = new HashMap<String, PageLayoutStyleInfo>();
	
	public StyleMap(final File odxDirectory, final OXTReader oxtFile) throws ParserConfigurationException, SAXException, IOException{
		
		final  File stylesXmlFile = new File(odxDirectory, "styles.xml");
		final Document stylesXmlDocument = XmlComponentUtil.readComponentXmlFile(stylesXmlFile);
		// Sections are read in this order; a later style:style whose family and name were already
		// seen fails the assertion when assertions are enabled, and otherwise replaces the earlier
		// entry.
		addStyles(StyleSrcFile.styles_xml, StyleType.office_style, stylesXmlDocument.getElementsByTagName("office:styles"));
		addStyles(StyleSrcFile.styles_xml, StyleType.automatic_style, stylesXmlDocument.getElementsByTagName("office:automatic-styles"));
		addStyles(StyleSrcFile.styles_xml, StyleType.master_style, stylesXmlDocument.getElementsByTagName("office:master-styles"));
		addStyles(StyleSrcFile.content_xml, StyleType.automatic_style, oxtFile.getDocument().getElementsByTagName("office:automatic-styles")); 
	}
	
	private void addStyles(final StyleSrcFile styleSrcFile, final StyleType styleType, final NodeList stylesNodeList) {
		// A document without the section adds nothing; only the first matching section element is
		// read.
		if(stylesNodeList.getLength() > 0){
			
			final Node stylesNode = stylesNodeList.item(0);
			final NodeList styleNodeList = stylesNode.getChildNodes();
			
			// Only direct children are examined; children other than style:style and
			// style:page-layout, such as text nodes, are skipped.
			for (int i = 0; i < styleNodeList.getLength(); i++) {
				final Node styleNode = styleNodeList.item(i);
				final String styleNodeName = styleNode.getNodeName();
				if("style:style".equals(styleNodeName)){
					addMultiPurposeStyle( MultiPurposeStyleInfo.createMultiPurposeStyleInfo(styleSrcFile, styleType, (Element)styleNode) );
				}else if("style:page-layout".equals(styleNodeName)) {
					addPageStyle( PageLayoutStyleInfo.createPageStyleInfo(styleSrcFile, styleType, (Element)styleNode) );
				}
			}
		}
	}
	
	private void addMultiPurposeStyle(final MultiPurposeStyleInfo styleInfo){
		
		HashMap<String, MultiPurposeStyleInfo> styleNameInfoMap = stylesByFamilyAndName.get(styleInfo.getFamily() );
		if(styleNameInfoMap == null){
			styleNameInfoMap = new HashMap<String, MultiPurposeStyleInfo>();
			stylesByFamilyAndName.put(styleInfo.getFamily(), styleNameInfoMap);
		}
		final MultiPurposeStyleInfo replacedInfo = styleNameInfoMap.put(styleInfo.getName(), styleInfo);
		assert replacedInfo==null : "ODF spec states that all styles of type style:style within one ODF file are uniquely identified by the attributes style:name and style:family";
		
		// Only office styles are indexed by display name, so automatic and master styles can be
		// found by internal name only.
		if (StyleType.office_style.equals(styleInfo.getType())){
			final String styleDisplayName = styleInfo.getDisplayName(); 
			HashMap<String, MultiPurposeStyleInfo> styleDisplayNameInfoMap = stylesByFamilyAndDisplayName.get(styleInfo.getFamily() );
			if(styleDisplayNameInfoMap == null){
				styleDisplayNameInfoMap = new HashMap<String, MultiPurposeStyleInfo>();
				stylesByFamilyAndDisplayName.put(styleInfo.getFamily(), styleDisplayNameInfoMap);
			}

			final MultiPurposeStyleInfo replacedDisplayNameInfo = styleDisplayNameInfoMap.put(styleDisplayName, styleInfo);
			// Duplicate display names are logged at info level, not rejected.
			if(replacedDisplayNameInfo!=null) {
				logger.info("The OpenDocument Text (template) contains several styles with the same displayname&family (displayname=\""+styleDisplayName+"\", family=\""+styleInfo.getFamily().getOdfStyleFamilyName()+"\").");
			}
		}
	}
	
	private void addPageStyle(final PageLayoutStyleInfo pageLayoutStyleInfo){
		// Page layouts from both files share one map keyed by name.
		final StyleInfo replacedInfo = pageStylesByName.put(pageLayoutStyleInfo.getName(), pageLayoutStyleInfo);
		assert replacedInfo==null : "ODF spec states that each style of type style:page-layout within one ODF file is uniquely identified the style:name attribute.";
	}
	
	/**
	 * @return null if not existing
	 */
	public String findStyleByDisplayName(final String styleDisplayName, final StyleFamily styleFamily){
		// Returns the internal style:name, not the info, of the office style with this display
		// name in the family.
		final HashMap<String, MultiPurposeStyleInfo> styleDisplayNameInfoMap = stylesByFamilyAndDisplayName.get(styleFamily);
		if(styleDisplayNameInfoMap!=null){
			final MultiPurposeStyleInfo styleInfo = styleDisplayNameInfoMap.get(styleDisplayName);
			if(styleInfo != null){
				return styleInfo.getName();
			}
		}
		
		// On a miss the pair is added to missingStyles, so the warning is logged once per pair;
		// for example, two lookups of the same missing name in one family give one warning and two
		// null results.
		final StringPairKey missingStyle = new StringPairKey(styleFamily.getOdfStyleFamilyName(), styleDisplayName);
		if(!missingStyles.contains(missingStyle)){
			missingStyles.add(missingStyle);
			logger.warn("Missing style: The report references a " + styleFamily.getOdfStyleFamilyName() + " style called \"" + styleDisplayName +"\" that is not defined in the specified output template - will use defaults instead.");
		}
		return null;
	}
	
	/**
	 * @return null if no style exists with that name and family
	 */
	public MultiPurposeStyleInfo findStyleByName(final String styleName, final StyleFamily styleFamily){
		// Null both when the family has no styles at all and when the name is absent from it.
		final HashMap<String,MultiPurposeStyleInfo>styleNameInfoMap = stylesByFamilyAndName.get(styleFamily);
		if(styleNameInfoMap!=null){
			final MultiPurposeStyleInfo styleInfo = styleNameInfoMap.get(styleName);
			return styleInfo;
		}else{
			return null;
		}
		
	}
	
	public Collection<PageLayoutStyleInfo> getPageLayoutStyles(){
		// Read-only view backed by the map, so callers cannot add or remove layouts.
		return Collections.unmodifiableCollection(pageStylesByName.values() );
	}
}
