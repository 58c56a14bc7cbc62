/*
 * Describes the web link data type for the frame under the id dcm.weblink, with its name from
 * RLWebLink and its icon from a new RLWebLinkDescription. Its flags and lists match the file
 * system link type.
 */
package com.velrevia.cockpit.documentmodule.client.core.objecttypes;

import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.description.RLWebLinkDescription;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;

import java.util.Collections;

public class ObjectTypeWebLink extends ModuleDataTypeDescriptionForFrame {

	private static ObjectTypeWebLink instance;

	/**
	 * The null check means only the first call builds an object; later calls reuse the stored one.
	 */
	public static ObjectTypeWebLink getInstance() {
		if (ObjectTypeWebLink.instance == null) {
			new ObjectTypeWebLink();
		}
		return ObjectTypeWebLink.instance;
	}

	public ObjectTypeWebLink() {
		super(
				"dcm.weblink",
				ModuleIdentification.getModuleID(), 
				RLWebLink.MODULE_DATA_NAME, 
				new RLWebLinkDescription().getTypeIcon(), 
				true, 
				false, 
				true, 
				true, 
				Collections.EMPTY_LIST, 
				Collections.EMPTY_LIST, 
				false
			);
		ObjectTypeWebLink.instance = this;
	}
}
