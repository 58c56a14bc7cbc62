/*
 * Supplies the icon and text for each fixed column of a document tree row. Both methods choose
 * their output from the row's model type and by matching the column id string against the ids in
 * DataViewColumnConstants. Web link icons and link-state images are looked up through the plugin's
 * image descriptor registry, while file icons and status icons come straight from the element.
 */
package com.velrevia.cockpit.documentmodule.client.gui;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.modulelib2.client.gui.ImageDescriptorRegistry;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.IModuleFixColumnProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class DataViewLabelProvider implements IModuleFixColumnProvider {
	
	private static final ILogger logger = Logger.getLogger(DataViewLabelProvider.class);
	

	private final ImageDescriptorRegistry imageDescriptorRegistry = DocumentModulePlugin.getDefault().getImageDescriptorRegistry();

	
	/**
	 * Returns null whenever no branch applies, such as the status or keywords column, or a
	 * container in the URL column.
	 */
	@Override
	public Image getColumnImage(IModuleData element, String columnID) {
		Object elementObject = element;
		
		Image iconImage= null;
		if (columnID.equals(DataViewColumnConstants.COLUMN_URL_ID)) {
			if (elementObject instanceof RLFileSystemLink) {
				RLFileSystemLink fileLink = (RLFileSystemLink)elementObject;
				// A file link supplies its own icon and returns at once, skipping the registry.
				return fileLink.getIconForFile();
			} else if (elementObject instanceof RLWebLink) {
				ImageDescriptor desc = DocumentModulePlugin.getImageDescriptor("weblink_small.gif"); //$NON-NLS-1$
				iconImage = this.imageDescriptorRegistry.get(desc);
			}
		} else if (columnID.equals(DataViewColumnConstants.COLUMN_LINK_STATE_ID)) {
			if (elementObject instanceof RLFileSystemLink) {
				ImageDescriptor desc = ((RLFileSystemLink)elementObject).getLinkState().getDisplayImageDescriptor();
				// A link state without a display descriptor gives no image, and the registry is
				// not consulted.
				iconImage = desc == null ? null : this.imageDescriptorRegistry.get(desc);
			}
		} else if (columnID.equals(DataViewColumnConstants.COLUMN_TREE_ID)) {
			// Every row type gets its status-dependent icon in the tree column.
			return element.getStatusDependentIcon().getImage();
		}
		
		return  iconImage;
	}

	/**
	 * A known type in an unhandled column gets an empty string. A category outside the tree
	 * column, or any unrecognised type, gets null.
	 */
	@Override
	public String getColumnText(IModuleData element, String columnID) {
		String text = null;
		
		if (element instanceof DocumentContainer) {
			DocumentContainer container = (DocumentContainer)element;
			if (columnID.equals(DataViewColumnConstants.COLUMN_TREE_ID)) {
				text = container.getName().getDisplayStringRepresentation();
			} else if (columnID.equals(DataViewColumnConstants.COLUMN_URL_ID)) {
				// Containers show an empty URL cell, just as their server URL and link state cells
				// do through the final else.
				text = "";
			} else if (columnID.equals(DataViewColumnConstants.COLUMN_STATUS_ID)) {
				text = container.getState().getDisplayStringRepresentation();
			} else if (columnID.equals(DataViewColumnConstants.COLUMN_KEYWORDS_ID)) {
				text = container.getKeywords().getDisplayStringRepresentation();
			} else {
				text = "";
			}
			
		} else if (element instanceof RLFileSystemLink) {
			RLFileSystemLink fileLink = (RLFileSystemLink)element;
			if (columnID.equals(DataViewColumnConstants.COLUMN_TREE_ID)) {
				text = Messages.getString("RLFileSystemLink.NAME_NAME"); //$NON-NLS-1$
			} else if (columnID.equals(DataViewColumnConstants.COLUMN_URL_ID)) {
				// A file link shows its local URL here and its server URL in the next column,
				// matching the two URL comparators.
				text = fileLink.getLocalURL();
			} else if (columnID.equals(DataViewColumnConstants.COLUMN_SERVERURL_ID)) {				
				text = fileLink.getURL().getDisplayStringRepresentation();
			} else {
				text = "";
			}
		} else if (element instanceof RLWebLink) {
			RLWebLink webLink = (RLWebLink)element;
			if (columnID.equals(DataViewColumnConstants.COLUMN_TREE_ID)) {
				text = Messages.getString("RLWebLink.NAME_NAME"); //$NON-NLS-1$
			} else if (columnID.equals(DataViewColumnConstants.COLUMN_URL_ID) ||	columnID.equals(DataViewColumnConstants.COLUMN_SERVERURL_ID))  {
				text = webLink.getURL().getDisplayStringRepresentation();
			} else {
				text = "";
			}
		} else if (element instanceof Category) {
			if (columnID.equals(DataViewColumnConstants.COLUMN_TREE_ID)) {
				text = ((Category)element).getName().getDisplayStringRepresentation();
			}
		} else {
			// This only logs the problem; the text stays null.
			logger.error("DCM.DataViewLabelProvider.getColumnText() - Unexpected type: " + element.getClass().getName());
		}
		return text;
	}

}
