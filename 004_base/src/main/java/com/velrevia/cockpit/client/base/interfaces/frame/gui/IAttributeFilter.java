package com.velrevia.cockpit.client.base.interfaces.frame.gui;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;

import de.welreren.lib.xml.encoding.EOEncodableObject;

/**
 * interface which allows to implement special filters for additional attributes which can be used in attribute tables 
 */
public interface IAttributeFilter {

	/**
	 * called to check if an attribute value should be included into in attribute table
	 * 
	 * @param value value to check
	 * @param parentObject object defining the additional attribute property which is checked
	 * @return is the value selected (= used)
	 */
	public boolean select(EOEncodableObject value, IAttribute parentObject);

	/**
	 * @return standard filter value to use as the initial filter value in attribute tables if the user did not setup a specific filter value
	 */
	public EOEncodableObject getStandardFilterValue();
}
