/*
 * Maps cockpit type ID strings to repository object types for copy and paste in the project
 * navigator, with three entries: section, plan and project.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste.projectview;

import com.velrevia.repository.cockpit.interFace.declaration.frame.plan.COTIDsPlan;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.cockpit.interFace.declaration.frame.section.COTIDsSection;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.HashMap;
import java.util.Map;

public class ObjectTypeMappingForCopyPaste {

	/**
	 * Protected, static and filled once, so the handlers and the property class in this package
	 * read it directly; looking up any other string returns null.
	 */
	protected final static Map<String, IRepositoryObjectTypeID> objectTypeIDMap;

	static {
		objectTypeIDMap = new HashMap<String, IRepositoryObjectTypeID>();
		objectTypeIDMap.put("com.velrevia.cockpit.section", COTIDsSection.OBJECT_TYPE_ID);
		objectTypeIDMap.put("com.velrevia.cockpit.plan", COTIDsPlan.OBJECT_TYPE_ID);
		objectTypeIDMap.put("frame.project", COTIDsProject.OBJECT_TYPE_ID);
	}

}
