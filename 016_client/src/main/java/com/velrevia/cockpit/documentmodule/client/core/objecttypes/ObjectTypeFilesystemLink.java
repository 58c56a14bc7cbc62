/*
 * Describes a data type for the frame under the id dcm.filesystemlink, named from
 * RLFileSystemLink, with its icon from a new RLFileSystemLinkDescription. Apart from id, name and
 * icon, it passes the same arguments as the web link type. It differs from the document container
 * only in its second boolean, which is false here.
 */
package com.velrevia.cockpit.documentmodule.client.core.objecttypes;

import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.description.RLFileSystemLinkDescription;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;

import java.util.Collections;

public class ObjectTypeFilesystemLink extends ModuleDataTypeDescriptionForFrame {

	private static ObjectTypeFilesystemLink instance;

	public static ObjectTypeFilesystemLink getInstance() {
		if (ObjectTypeFilesystemLink.instance == null) {
			new ObjectTypeFilesystemLink();
		}
		return ObjectTypeFilesystemLink.instance;
	}

	public ObjectTypeFilesystemLink() {
		super(
				"dcm.filesystemlink",
				ModuleIdentification.getModuleID(), 
				RLFileSystemLink.MODULE_DATA_NAME, 
				new RLFileSystemLinkDescription().getTypeIcon(), 
				true, 
				false, 
				true, 
				true, 
				Collections.EMPTY_LIST, 
				Collections.EMPTY_LIST, 
				false
			);
		
		ObjectTypeFilesystemLink.instance = this;
	}
}
