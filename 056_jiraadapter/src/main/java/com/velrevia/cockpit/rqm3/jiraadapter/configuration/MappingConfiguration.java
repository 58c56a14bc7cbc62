/*
 * Wraps the memento for one object type's mapping. The requirement type ID is stored in it as an
 * integer under its own key, and the attribute mapping is a child memento beneath it.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration;

import com.velrevia.lib.memento.VelreviaMementoHelper;
import com.velrevia.lib.memento.IVelreviaMemento;

public class MappingConfiguration implements IMappingConfigurationRO{
	private final static String keyQCRequirementTypeID="qcRequirementTypeID";
	private final static String keyAttributeMapping="attributeMapping";

	private final IVelreviaMemento memento;
	
	public MappingConfiguration(IVelreviaMemento memento) {
		this.memento = memento;
	}

	@Override
	public Integer getQCRequirementTypeID() {
		// Boxed Integer return, while the setter takes a plain int.
		return memento.getInteger(keyQCRequirementTypeID);
	}
	
	public void setQCRequirementTypeID(int qcRequirementTypeID) {
		memento.putInteger(keyQCRequirementTypeID, qcRequirementTypeID);
	}
	
	@Override
	public IVelreviaMemento getAttributeMappingMemento(){
		// Fetched through the memento helper on every call, not cached in this object.
		return VelreviaMementoHelper.getOrCreateChild(memento, keyAttributeMapping);
	}
}
