/*
 * Decides, for Eclipse expression evaluation, whether a receiver is a GenericModuleData item of a
 * given module and object type; any other receiver or property name yields false.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.propertytesters;

import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;

import org.eclipse.core.expressions.PropertyTester;

public class PTGenericModuleDataItem extends PropertyTester {
	/**
	 * @see PropertyTester#test(Object, String, Object[], Object)
	 */
	public boolean test(final Object receiver, final String property, final Object[] args,
			final java.lang.Object expectedValue) {
		
		// Receivers that are not items fail the test here, before the cast below.
		if (!(receiver instanceof GenericModuleData)) {
			return false;
		}
		final GenericModuleData item = (GenericModuleData) receiver;
		
		// For this property args holds the module ID first and the object type ID second, and both
		// attribute tests must pass.
		if (property.equals("isItemOfType")) {
			final String moduleID = (String) args[0];
			final String objectTypeID = (String) args[1];
			
			if (item.testAttribute(item, "objectTypeID", objectTypeID) && item.testAttribute(item, "moduleID", moduleID)) {
				return true;
			}
			return false;
		}
		return false;
	}
}
