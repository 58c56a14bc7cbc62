package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import org.eclipse.swt.graphics.Image;

/**
 * A modification container provides lists and generic information about a collective of locally available data not written to server yet
 * These data objects can be uniform in type or contain different object types or be empty 
 */
public interface ILocalModificationContainer {

	/**
	 * Labels the items and types of this container.
	 */
	public IDataLabelProvider getDataLabelProvider();
	
	/**
	 * Items split by kind of change: added, modified and deleted.
	 */
	public IAddedItem[] getAddedItems();
	public IModifiedItem[] getModifiedItems();
	public IDeletedItem[] getDeletedItems();
	
	public Image getGeneralImage();
	public String getGeneralDescription();
	/**
	 * Type ID of the contained data; a container may hold uniform, mixed or no data.
	 */
	public String getTypeIDOfContainedData();
	public boolean isEmpty();
	
	
}
