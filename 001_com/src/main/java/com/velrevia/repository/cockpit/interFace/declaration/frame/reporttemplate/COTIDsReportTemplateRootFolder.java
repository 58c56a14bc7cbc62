package com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;

/**
 * IDs of the object type of the report template folder that lies directly below the project.
 */
public final class COTIDsReportTemplateRootFolder {

	public static final RepositoryObjectTypeID OBJECT_TYPE_ID = COTIDsReportTemplateContainer.OBJECT_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("reporttemplaterootfolder"));

	private COTIDsReportTemplateRootFolder() {
	}
}
