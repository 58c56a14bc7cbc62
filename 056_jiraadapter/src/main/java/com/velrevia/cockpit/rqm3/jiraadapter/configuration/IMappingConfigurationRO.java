/*
 * Getter-only view of one object type's mapping: a requirement type ID and the attribute-mapping
 * memento.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration;

import com.velrevia.lib.memento.IVelreviaMemento;

public interface IMappingConfigurationRO {

	public Integer getQCRequirementTypeID();

	public IVelreviaMemento getAttributeMappingMemento();

}
