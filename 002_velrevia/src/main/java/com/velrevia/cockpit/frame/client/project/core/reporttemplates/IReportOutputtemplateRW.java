/*
 * Joins the read view of a report output template with writable frame data access and holds one
 * type ID constant.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportOutputtemplate;

public interface IReportOutputtemplateRW extends IReportOutputtemplate, IFrameDataRW {
	
	static final String ADDITIONAL_OUTPUTTEMPLATE_TYPE_ID = "addionalOutputtemplate"; //$NON-NLS-1$
	
	
}
