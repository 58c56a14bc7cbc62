/*
 * Getter-only view of the adapter settings that Configuration implements: connection fields, field
 * IDs, three flags, and memento access to the author mapping and to one mapping configuration per
 * repository object type.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration;

import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

public interface IConfigurationRO {
	
	public abstract String getURL();

	public abstract String getDomain();
	
	public abstract String getProject();
	
	public String getComponent();
	
	public String getIssueTypeName();

	public abstract String getQCFieldIDForCockpitTechnicalID();
	
	public abstract String getURLFieldID();
	
	public abstract String getURLPrefix();
	
	public abstract boolean isUsingCockpitMetaData();
	
	public abstract boolean isUsingCockpitModificationMetaData();

	public boolean isUsingAuthorMapping();
	
	public IVelreviaMemento getAuthorMapping();
	
	/**
	 * Configuration returns its MappingConfiguration wrapper through this narrower type.
	 */
	public IMappingConfigurationRO getMappingConfiguration(IRepositoryObjectTypeID objectType);
	
}
