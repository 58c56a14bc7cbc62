package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.client.project.core.framedata.IDataAddID;

/**
 * The answer to a request for adding a model element.
 */
public interface IUniqueElementAddID extends IDataAddID {
}
