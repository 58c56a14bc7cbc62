package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.frame.client.project.core.framedata.IDataAddID;

/**
 * The answer to a request for adding a section.
 */
public interface ISectionAddID extends IDataAddID {
}
