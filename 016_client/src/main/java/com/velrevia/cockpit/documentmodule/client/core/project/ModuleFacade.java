/*
 * Gives document containers an attribute modification agent whose parent is the container's
 * category, looked up through the module's DataMgr; all other project data use the base facade's
 * manager.
 */
package com.velrevia.cockpit.documentmodule.client.core.project;

import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.ModelModuleAttributeAgent;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData_CustomPropertiesExtension;

public class ModuleFacade extends com.velrevia.cockpit.modulelib2.client.core.project.ModuleFacade {

	@Override
	public IAttributeModificationManager getAttributeModificationManager(ICockpitProjectData cockpitData) {			
		if(cockpitData instanceof DocumentContainer) { // the parent of a document container is its category
			// A new agent is created on every call, and only getParent is overridden; the data
			// manager must be a DataMgr for the cast inside it to succeed.
			return new ModelModuleAttributeAgent((IModuleData_CustomPropertiesExtension) cockpitData, this.projectAgent.getModuleUserDefinedAttributeTypesManager(), this.dataManager) {
				protected IModuleData getParent() {
					return ((DataMgr)ModuleFacade.this.dataManager).getCategory((DocumentContainer)getItem());
				}				
			};			
		}
		else			
			return super.getAttributeModificationManager(cockpitData);
	}

}
