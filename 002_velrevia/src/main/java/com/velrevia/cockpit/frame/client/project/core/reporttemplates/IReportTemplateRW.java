/*
 * Joins the read view of a report template with writable frame data access, adding no members.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplate;

public interface IReportTemplateRW extends IReportTemplate, IFrameDataRW {
	// no additional methods
}
