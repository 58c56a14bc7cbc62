/*
 * Holds the fixed ids, sort numbers, titles and default pixel widths of the document tree view's
 * columns, which the column description provider and the label provider share.
 * DataViewLabelProvider matches the string ids with equals, so changing one changes which branch
 * renders that column.
 */
package com.velrevia.cockpit.documentmodule.client.gui;

import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;

public class DataViewColumnConstants {

	public static final String COLUMN_TREE_ID = "tree"; //$NON-NLS-1$
	public static final String COLUMN_URL_ID = "url"; //$NON-NLS-1$
	public static final String COLUMN_SERVERURL_ID = "serverurl"; //$NON-NLS-1$
	public static final String COLUMN_STATUS_ID = "status"; //$NON-NLS-1$
	public static final String COLUMN_KEYWORDS_ID = "keywords"; //$NON-NLS-1$
	public static final String COLUMN_LINK_STATE_ID = "link state";  //$NON-NLS-1$

	/**
	 * The numeric column values go up in steps of ten, from 0 to 50, and each is passed twice into
	 * its ColumnDescription.
	 */
	public static final int COLUMN_TREE = 0;
	public static final int COLUMN_URL = 10;
	public static final int COLUMN_SERVERURL = 20;
	public static final int COLUMN_STATUS = 30;	
	public static final int COLUMN_KEYWORDS = 40;
	public static final int COLUMN_LINK_STATE = 50;
	
	/**
	 * The titles are read when the class initialises: two come from the message bundle, and the
	 * rest reuse display names declared on the model classes.
	 */
	public static final String COLUMN_NAME_TREE = Messages.getString("DataView.ColumnTitle_Name"); //$NON-NLS-1$
	public static final String COLUMN_NAME_URL = ResourceLocator.URL_NAME;
	public static final String COLUMN_NAME_SERVERURL = Messages.getString("DataView.ColumnTitle_ServerURL"); //$NON-NLS-1$
	public static final String COLUMN_NAME_STATUS = DocumentContainer.STATE_NAME;
	public static final String COLUMN_NAME_KEYWORDS = DocumentContainer.KEYW_NAME;

	public static final String COLUMN_NAME_LINK_STATE = RLFileSystemLink.LINK_STATE_NAME; 
	
	
	public static final int DEFAULT_WIDTH_TREE = 160;
	public static final int DEFAULT_WIDTH_URL = 240;
	public static final int DEFAULT_WIDTH_SERVERURL = 240;
	public static final int DEFAULT_WIDTH_STATUS = 80;
	public static final int DEFAULT_WIDTH_KEYWORDS = 200;
	public static final int DEFAULT_WIDTH_LINK_STATE = 80;


	/**
	 * The private constructor blocks instances, since only the static constants are used.
	 */
	private DataViewColumnConstants() {}
}
