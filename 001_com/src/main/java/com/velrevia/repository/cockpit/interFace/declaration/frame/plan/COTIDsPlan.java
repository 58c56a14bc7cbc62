/*
 * Declares the plan object type ID, built with createSubTypeID on
 * COTIDsCockpitData.OBJECT_TYPE_ID. It also declares three property IDs bound to that type: name,
 * description and plan file.
 */
package com.velrevia.repository.cockpit.interFace.declaration.frame.plan;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;

/**
 * IDs of the plan object type, the abstract super type of the plans of all plan types.
 */
public final class COTIDsPlan {

	/**
	 * Keyed "plan" in the cockpit name space, the same key CMTIDsPlan uses for its module type ID.
	 */
	public static final RepositoryObjectTypeID OBJECT_TYPE_ID = COTIDsCockpitData.OBJECT_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("plan"));
	/**
	 * The property IDs read OBJECT_TYPE_ID, so they must stay below it; static fields initialize
	 * in textual order.
	 */
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_NAME = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("name"));
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_DESCRIPTION = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("description"));
	/**
	 * Keyed "planfile" as a single lower-case segment.
	 */
	public static final IRepositoryPropertyTypeID PROPERTY_TYPE_ID_PLANFILE = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("planfile"));

	private COTIDsPlan() {
	}
}
