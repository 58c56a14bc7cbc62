/*
 * Holds one non-null piece of modified data for cached viewers, passing on the data's icon ID when
 * the data is an ICachedItem.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import com.velrevia.lib.eclipse.gui.viewers.ICachedItem;

public class ModifiedItem implements IModifiedItem, ICachedItem{

	final private Object data;
	
	public ModifiedItem(Object data) {
		// Checked only when assertions are enabled; otherwise a null is stored unchecked.
		assert(data != null);
		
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
