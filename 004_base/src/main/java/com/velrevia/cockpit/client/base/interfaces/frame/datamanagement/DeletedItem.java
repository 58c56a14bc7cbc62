/*
 * Holds one piece of data marked as deleted for cached viewers; getIconID passes on the data's
 * icon ID when the data is an ICachedItem and returns null otherwise.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import com.velrevia.lib.eclipse.gui.viewers.ICachedItem;

public class DeletedItem implements IDeletedItem, ICachedItem{

	final private Object data;
	
	public DeletedItem(Object data) {
		this.data = data;
	}
	
	public Object getData() {
		return data;
	}

	public String getIconID() {
		String iconID;
		if (data instanceof ICachedItem) {
			ICachedItem cachedItem = (ICachedItem) data;
			iconID = cachedItem.getIconID();
		} else {
			iconID = null;
		}
		return iconID;
	}

}
