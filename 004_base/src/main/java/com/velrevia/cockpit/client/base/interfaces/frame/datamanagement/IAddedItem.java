package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

/**
 * Marks commit items that were added locally; declares no methods.
 */
public interface IAddedItem extends IItemToCommit {
	// Interface is marking interface, no own methods
}
