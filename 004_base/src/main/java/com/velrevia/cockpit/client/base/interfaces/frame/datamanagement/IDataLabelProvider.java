package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Combines an ILabelProvider with labels for data types.
 */
public interface IDataLabelProvider extends ILabelProvider {
	
	/**
	 * Type-level image and name, beside the per-element ones from ILabelProvider.
	 */
	public Image getImageOfType(String dataTypeID);
	public String getTypeDisplayName(String dataTypeID);
	
}
