package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;

/**
 * A model element that can be changed.
 */
public interface IUniqueElementRW extends IUniqueElement, IFrameDataRW {
}
