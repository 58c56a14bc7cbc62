package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;

/**
 * The frame's manager of the project's report templates.
 */
public interface IFrameReportTemplateManager extends IFrameDataManager {


	public ILOLinkAccessFacade getReportTemplateLinkFacade();
}
