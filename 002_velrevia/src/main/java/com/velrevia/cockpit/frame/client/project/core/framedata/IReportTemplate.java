package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;

/**
 * A report template kept as frame data of the project.
 */
public interface IReportTemplate extends com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate, IFrameData {
}
