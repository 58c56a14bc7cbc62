package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections;

import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;

/**
 * A section that can be changed.
 */
public interface ISectionRW extends ISection, IFrameDataRW {
}
