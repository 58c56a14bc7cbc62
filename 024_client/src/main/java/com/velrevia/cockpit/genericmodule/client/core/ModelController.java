/*
 * Module controller that reports the full module ID and adjusts items moved to the top level. When
 * items get no new parent, each ChildrenIDFormat attribute of a moved item that was not yet
 * overriding parent settings is switched to override them and to use the default prefix. Moves
 * under a real parent change nothing.
 */
package com.velrevia.cockpit.genericmodule.client.core;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenIDFormatAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;

import java.util.Map;

public class ModelController extends com.velrevia.cockpit.modulelib2.client.core.project.ModelController{

	private final String moduleID;
	private final ModuleDataSpecification moduleDataSpecification;

	
	public ModelController(final String moduleID, final ModuleDataSpecification moduleDataSpecification) {
		this.moduleID = moduleID;
		this.moduleDataSpecification = moduleDataSpecification;
	}

	@Override
	public String getModuleID() {
		return ModuleIdentification.getFullModuleID(this.moduleID);
	}



	@Override
	public void movedItems(final Map<IModuleData, IModuleData> movedItemsWithOldParents, final IModuleData newParent) {
		// Only moves to the top level, signalled by a null parent, are handled.
		if (newParent == null) {
			for (final IModuleData movedItem : movedItemsWithOldParents.keySet()) {
				final String objectTypeID = ClientDataFactory_TypesHelper.getShortTypeID(movedItem.getTypeID());
				final ObjectType objectType = this.moduleDataSpecification.getObjectType(objectTypeID);
				for (final ChildrenIDFormatAttribute attribute: objectType.getAttributeListOfType(ChildrenIDFormatAttribute.class)){
					
					// The companion boolean attributes are found by appending a fixed suffix to
					// the attribute ID. The casts expect them to exist on the item as booleans.
					final String attributeID_overrideParentSettings = attribute.getAttributeID() + "-overrideparentsettings"; //$NON-NLS-1$
					final ModuleDataAttributeBoolean attribute_overrideParentSettings = (ModuleDataAttributeBoolean) movedItem.getAttribute(attributeID_overrideParentSettings);

					// Items that already override parent settings keep their current prefix
					// choice.
					if (!attribute_overrideParentSettings.getValue()) {
						attribute_overrideParentSettings.setValue(true);

						final String attributeID_useDefaultPrefix = attribute.getAttributeID() + "-usedefaultprefix"; //$NON-NLS-1$
						final ModuleDataAttributeBoolean attribute_useDefaultPrefix = (ModuleDataAttributeBoolean) movedItem.getAttribute(attributeID_useDefaultPrefix);

						attribute_useDefaultPrefix.setValue(true);
					}
				}
			}
		} 
	}


}
