/*
 * Deprecated view-update interface. It registers view facades as model listeners, sets the input,
 * and updates, refreshes, adds or removes module data items singly or as arrays.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.lib.dataviews.util.IViewFacade;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Collection;

/**
 * @deprecated use instead the IProjectionMgr from frame package
 *
 */
@Deprecated
public interface IViewController {

	/*
	 * view methods
	 */
	
	public void addModelChangedListener(IViewFacade viewFacade);
	public void removeModelChangedListener(IViewFacade viewFacade);
	
	public void setInput(final Object input_);
	public void updateItem(final IModuleData data_, final String[] changedPropertyDataTypeIDs);
	/**
	 * Takes a raw collection of items to update, together with the property data type IDs that
	 * changed.
	 */
	public void updateItems(Collection data_, final String[] changedPropertyDataTypeIDs);
	public void refreshItem(final IModuleData data_);
	
	public void add(final IModuleData data_);
	public void add(final IModuleData[] data_);

	public void remove(final IModuleData data_);
	public void remove(final IModuleData[] data_);
}
