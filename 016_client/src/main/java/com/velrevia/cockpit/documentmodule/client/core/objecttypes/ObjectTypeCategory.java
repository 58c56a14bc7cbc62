/*
 * Describes the category data type of this module for the frame as a lazily built shared instance.
 * Unlike the other object types, it uses the shorter superclass constructor, which takes a
 * CategoryDescription directly.
 */
package com.velrevia.cockpit.documentmodule.client.core.objecttypes;

import com.velrevia.cockpit.documentmodule.client.messages.description.CategoryDescription;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;

import java.util.Collections;

public class ObjectTypeCategory extends ModuleDataTypeDescriptionForFrame {

	private static ObjectTypeCategory instance;

	public static ObjectTypeCategory getInstance() {
		if (ObjectTypeCategory.instance == null) {
			new ObjectTypeCategory();
		}
		return ObjectTypeCategory.instance;
	}

	public ObjectTypeCategory() {
		super(
				ModuleIdentification.getModuleID(), 
				new CategoryDescription(), 
				false, 
				true, 
				Collections.emptyList(), 
				Collections.emptyList()
			);
		
		// Set only after super returns, so a failing superclass constructor leaves the field null
		// and getInstance tries again.
		ObjectTypeCategory.instance = this;
	}
}
