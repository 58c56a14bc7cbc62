package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;

/**
 * A folder of report templates and output templates of the project.
 */
public interface IReportTemplateFolder extends IFrameData {

	public String getName();

	public String getDescription();
}
