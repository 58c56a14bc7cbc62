/*
 * Holds the master table styles read from a template and hands out one TableStyleCreationAssistant
 * per generated table, each with a fresh numbered style name. Assistants are kept in creation
 * order. Once all tables are written, adjustAutomaticDocumentTableStyles collects every style
 * element they built and inserts it into the document's automatic styles. That call belongs after
 * the assistants have created their styles, since it reads their element lists at that moment.
 */
package com.velrevia.cockpit.docgen.writer.odt;

import com.velrevia.cockpit.docgen.writer.odt.dom.MasterTableStyleInfo;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableStyleManager {
	private static final ILogger LOGGER = Logger.getLogger(TableStyleManager.class);

	private static final String DEFAULT_TABLE_STYLE_NAME_PREFIX = "Table";

	private final StyleMap styleMap;
	private final Document document;

	private final HashMap<String, MasterTableStyleInfo> masterTableStyles = new HashMap<String, MasterTableStyleInfo>(); // tablename -> masterTableInfo
	/**
	 * Table names already warned about, so each missing master is logged once.
	 */
	private final HashSet<String> missingTableStyles = new HashSet(); 

	/**
	 * Incremented before each use, so the first table gets Table101.
	 */
	private int tableStyleSerial = 100;
	private final ArrayList<TableStyleCreationAssistant> tableStyleCreationAssistants = new ArrayList<TableStyleCreationAssistant>();

	public TableStyleManager(StyleMap styleMap, Document document, Collection<Element> templateMasterTables) {
		this.styleMap = styleMap;
		this.document = document;

		for (Element tableElement : templateMasterTables) {
			// A later master with the same table name replaces an earlier one in the map.
			final MasterTableStyleInfo tableStyleInfo = new MasterTableStyleInfo(tableElement, styleMap);

			this.masterTableStyles.put(tableStyleInfo.getTableName(), tableStyleInfo);
		}
	}

	public void adjustAutomaticDocumentTableStyles() {
		final ArrayList<Element> xmlDomStyleElements = new ArrayList<Element>(this.tableStyleCreationAssistants.size() * 10);
		for (TableStyleCreationAssistant tableStyleCreationAssistant : tableStyleCreationAssistants) {
			final Element table_xmlDomStyleElement = tableStyleCreationAssistant.getTable_xmlDomStyleElement();
			if (table_xmlDomStyleElement != null) {
				xmlDomStyleElements.add(table_xmlDomStyleElement);
			}
			xmlDomStyleElements.addAll(tableStyleCreationAssistant.getColumn_xmlDomStyleElements());
			xmlDomStyleElements.addAll(tableStyleCreationAssistant.getRow_xmlDomStyleElements());
			xmlDomStyleElements.addAll(tableStyleCreationAssistant.getCell_xmlDomStyleElements());
		}

		// The document must contain an office:automatic-styles element; only the first one is
		// used.
		final NodeList automaticStylesElements = this.document.getElementsByTagName("office:automatic-styles");
		final Node automaticStylesElement = automaticStylesElements.item(0);
		// The successor is fixed before the loop, so every style is inserted before the same
		// original first child: the new styles keep their collected order and come before the
		// existing automatic styles, or are appended when the element is empty.
		final Node insertionPointSuccessorNode = automaticStylesElement.getFirstChild();
		for (Element styleElement : xmlDomStyleElements) {
			if (insertionPointSuccessorNode == null) {
				automaticStylesElement.appendChild(styleElement);
			} else {
				automaticStylesElement.insertBefore(styleElement, insertionPointSuccessorNode);
			}
		}
	}

	public TableStyleCreationAssistant getTableStyleCreationAssistant(String tabstyle) {
		final MasterTableStyleInfo masterTableStyleInfo = this.masterTableStyles.get(tabstyle);

		// A missing master still yields an assistant, which then builds plain table and column
		// styles and no row or cell styles.
		if (masterTableStyleInfo == null && ! missingTableStyles.contains(tabstyle)) {
			missingTableStyles.add(tabstyle);
			LOGGER.warn("The OpenDocument Text (template) does not contain a master/template table with the name (tabstyle=\""+tabstyle+"\").");
		}
		tableStyleSerial++;
		final String stylename = DEFAULT_TABLE_STYLE_NAME_PREFIX + tableStyleSerial;
		final TableStyleCreationAssistant tableStyleCreationAssistant = new TableStyleCreationAssistant(this.document, stylename, masterTableStyleInfo);
		this.tableStyleCreationAssistants.add(tableStyleCreationAssistant);
		return tableStyleCreationAssistant;
	}
}
