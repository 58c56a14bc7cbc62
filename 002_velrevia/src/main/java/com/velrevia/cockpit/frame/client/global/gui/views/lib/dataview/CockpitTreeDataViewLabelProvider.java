/*
 * Supplies the text and image of each tree cell by routing the column ID to one of three sources.
 * IDs that start with the custom property prefix go to the cached
 * CustomPropertiesTreeDataViewProvider for the element's project and this module. General columns
 * go to the static helpers of GeneralTreeDataViewProvider, and every other ID goes to the fix
 * column provider. A null column ID yields null.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview;

import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataViewProvider.ICustomPropertyColumnProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataViewProvider.IFixColumnProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataViewProvider.IGeneralColumnProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.AbstractTreeDataViewLabelProvider;

import org.eclipse.swt.graphics.Image;

public class CockpitTreeDataViewLabelProvider<ContentType> extends AbstractTreeDataViewLabelProvider<ContentType> { 
	
	/**
	 * Second key, after the project UID, for looking up the cached custom property provider.
	 */
	private final String fullModuleID;
	private final IFixColumnProvider<ContentType> fixColumnProvider;
	private final IGeneralColumnProvider<ContentType> generalColumnProvider;
	private final ICustomPropertyColumnProvider<ContentType> customPropertyColumnProvider;
		
	public CockpitTreeDataViewLabelProvider(String fullModuleID, IFixColumnProvider<ContentType> fixColumnProvider, IGeneralColumnProvider<ContentType> generalColumnProvider, ICustomPropertyColumnProvider<ContentType> customPropertyColumnProvider) {
		this.fullModuleID = fullModuleID;
		this.fixColumnProvider = fixColumnProvider;
		this.generalColumnProvider = generalColumnProvider;
		this.customPropertyColumnProvider = customPropertyColumnProvider;			
	}
	
	
	@Override
	public Image getColumnImage(ContentType element, String columnID) {
		if (columnID != null) {
			// The prefix is checked first, so a custom property ID is never handed to the general
			// or fix column sources.
			if (columnID.startsWith(CustomPropertiesTreeDataViewProvider.ID_PREFIX)) {
				// With false, getInstance reuses the instance cached for this project and module
				// and builds one only when none is cached.
				CustomPropertiesTreeDataViewProvider<ContentType> cpDataViewProvider = CustomPropertiesTreeDataViewProvider.getInstance(customPropertyColumnProvider.getProjectUID(element), fullModuleID, customPropertyColumnProvider, false);
				return cpDataViewProvider.getColumnImage(element, columnID);
			} else if (GeneralTreeDataViewProvider.isGeneralColumn(columnID)) {
				return GeneralTreeDataViewProvider.getColumnImage(element, columnID, generalColumnProvider);
			} else {
				return fixColumnProvider.getColumnImage(element, columnID);
			}
		}
		
		return null;
	}

	@Override
	public String getColumnText(ContentType element, String columnID) {
		if (columnID != null) {
			if (columnID.startsWith(CustomPropertiesTreeDataViewProvider.ID_PREFIX)) {
				// Same lookup as in getColumnImage; the project comes from the element, so
				// elements of different projects read different column sets.
				CustomPropertiesTreeDataViewProvider<ContentType> cpDataViewProvider = CustomPropertiesTreeDataViewProvider.getInstance(customPropertyColumnProvider.getProjectUID(element), fullModuleID, customPropertyColumnProvider, false);
				return cpDataViewProvider.getColumnText(element, columnID);
			} else if (GeneralTreeDataViewProvider.isGeneralColumn(columnID)) {
				return GeneralTreeDataViewProvider.getColumnText(element, columnID, generalColumnProvider);
			} else {
				return fixColumnProvider.getColumnText(element, columnID); 
			}
		}
		
		return null;
	}
	
	public void dispose() {
	}
	
}
