package com.velrevia.cockpit.frame.client.lib.relationviews;

/**
 * Implementing it adds no obligations; it only provides a common type.
 */
public interface IAbstractRelationView {
	// marker interface without members
}
