/*
 * Generic label source keyed by a data type of type T_Datatype, giving images and names both for
 * types and for individual items.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import org.eclipse.swt.graphics.Image;

public interface IDataLabelProvider2<T_Datatype> {
	
	public Image getImageForType(T_Datatype type);
	public String getDisplayNameForType(T_Datatype type);

	public Image getImageForItem(Object item);
	public String getLabelForItem(Object item);
	
}
