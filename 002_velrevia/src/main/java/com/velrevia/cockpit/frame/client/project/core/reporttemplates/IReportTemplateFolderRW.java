/*
 * Joins the read view of a report template folder with writable frame data access and its role as
 * a permission operand.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;

public interface IReportTemplateFolderRW extends IReportTemplateFolder, IFrameDataRW, IPermissionOperand {
	//no additional methods
}
