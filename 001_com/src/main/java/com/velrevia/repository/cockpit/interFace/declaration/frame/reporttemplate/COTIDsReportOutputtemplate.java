/*
 * Declares the report output template object type ID, built with createSubTypeID on
 * COTIDsCockpitData.OBJECT_TYPE_ID. It also declares four property IDs bound to that type: name,
 * description, format palette and output template type.
 */
package com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;

/**
 * IDs of the report output template object type.
 */
public final class COTIDsReportOutputtemplate {

	/**
	 * Keyed "reportoutputtemplate"; it is built directly on the cockpit data type, not on the
	 * report template container type.
	 */
	public static final RepositoryObjectTypeID OBJECT_TYPE_ID = COTIDsCockpitData.OBJECT_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("reportoutputtemplate"));
	/**
	 * The property fields here follow a PROP_TYPE_..._ID naming pattern. Each reads OBJECT_TYPE_ID
	 * and so must stay below it.
	 */
	public static final IRepositoryPropertyTypeID PROP_TYPE_NAME_ID = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("name"));
	public static final IRepositoryPropertyTypeID PROP_TYPE_DESCRIPTION_ID = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("description"));
	public static final IRepositoryPropertyTypeID PROP_TYPE_FORMATPALETTE_ID = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("formatpalette"));
	/**
	 * Keyed "reportoutputtemplatetype" as one segment.
	 */
	public static final IRepositoryPropertyTypeID PROP_TYPE_REPORTOUTPUTTEMPLATETYPE_ID = new RepositoryPropertyTypeID(OBJECT_TYPE_ID, new KeySegment("reportoutputtemplatetype"));

	private COTIDsReportOutputtemplate() {
	}
}
