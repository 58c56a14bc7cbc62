package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

/**
 * Is told when an item that links start or end at has been deleted.
 */
public interface ILinkedItemDeletionListener {

	public void objectDeleted(ICockpitProjectData deletedData);
}
