/*
 * Describes the document container data type for the frame under the id dcm.documentcontainer. Its
 * name comes from DocumentContainer and its icon from a freshly built
 * DocumentContainerDescription. getInstance creates the object on first use, and the constructor
 * stores each new object as the shared instance.
 */
package com.velrevia.cockpit.documentmodule.client.core.objecttypes;

import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.description.DocumentContainerDescription;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;

import java.util.Collections;

public class ObjectTypeDocumentContainer extends ModuleDataTypeDescriptionForFrame {

	private static ObjectTypeDocumentContainer instance;

	public static ObjectTypeDocumentContainer getInstance() {
		if (ObjectTypeDocumentContainer.instance == null) {
			new ObjectTypeDocumentContainer();
		}
		return ObjectTypeDocumentContainer.instance;
	}

	/**
	 * Each call of this public constructor replaces the shared instance, so later getInstance
	 * calls return the newest object.
	 */
	public ObjectTypeDocumentContainer() {
		super(
				"dcm.documentcontainer",
				ModuleIdentification.getModuleID(), 
				DocumentContainer.MODULE_DATA_NAME, 
				new DocumentContainerDescription().getTypeIcon(), 
				true, 
				true, 
				true, 
				true, 
				Collections.EMPTY_LIST, 
				Collections.EMPTY_LIST, 
				false
			);
		
		ObjectTypeDocumentContainer.instance = this;
	}
}
