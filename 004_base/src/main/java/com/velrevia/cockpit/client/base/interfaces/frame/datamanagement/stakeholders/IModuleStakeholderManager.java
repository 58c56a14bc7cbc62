package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders;

/**
 * Declares no methods of its own; the type alone marks the module's stakeholder manager.
 */
public interface IModuleStakeholderManager extends IStakeholderManager {
	// just a marker to identify the module stakeholder manager
}
