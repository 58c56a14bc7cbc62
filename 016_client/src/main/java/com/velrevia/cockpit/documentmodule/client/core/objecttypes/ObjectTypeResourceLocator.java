/*
 * Describes a data type for the frame under the id dcm.ResourceLocator, with the literal name
 * Resource Locator and a null icon instead of one taken from a description object. Its four
 * boolean flags are false, true, true, false, unlike the link and container types.
 */
package com.velrevia.cockpit.documentmodule.client.core.objecttypes;

import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;

import java.util.Collections;

public class ObjectTypeResourceLocator extends ModuleDataTypeDescriptionForFrame {

	private static ObjectTypeResourceLocator instance;

	public static ObjectTypeResourceLocator getInstance() {
		if (ObjectTypeResourceLocator.instance == null) {
			new ObjectTypeResourceLocator();
		}
		return ObjectTypeResourceLocator.instance;
	}

	public ObjectTypeResourceLocator() {
		super(
				"dcm.ResourceLocator",
				ModuleIdentification.getModuleID(), 
				"Resource Locator", 
				null, 
				false, 
				true, 
				true, 
				false, 
				Collections.EMPTY_LIST, 
				Collections.EMPTY_LIST, 
				false
			);
		ObjectTypeResourceLocator.instance = this;
	}
}
