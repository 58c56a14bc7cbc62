package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;

/**
 * An output template kept as frame data of the project.
 */
public interface IReportOutputtemplate extends IReportOutputTemplate, IFrameData {
}
