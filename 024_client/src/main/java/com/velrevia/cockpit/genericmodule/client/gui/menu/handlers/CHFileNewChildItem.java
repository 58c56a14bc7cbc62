package com.velrevia.cockpit.genericmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.gui.menu.actions.ActionNewChildItem;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * This class represents the command handler for commands to create new Generic Module data objects with a parent.
 * 
 * Command registeration is done using handler injection in extension points.
 * This handler is associated with the following IDs: <ul> <li>PluginID of the
 * Generic module.</li> <li>Parent Type.</li> <li>A command that creates a child
 * item for the given object type.</li> </ul> These IDs will then be used to call
 * the appropriate handler.
 */
public class CHFileNewChildItem extends AbstractHandler implements IExecutableExtension {
		
	private String moduleID;
	private ParentType parentType;
	private ObjectType childObjectType;
	
	//
	// IExecutableExtension
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
			throws CoreException {		
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
		// The specification part must be a ParentType; any other part configured for this
		// extension fails this cast.
		this.parentType = (ParentType) SpecificationProvider.getDefault().getModuleSpecificationPart(data);
		ModuleSpecification specification = SpecificationProvider.getDefault().getModuleSpecification(this.moduleID);
		// The child object type is resolved once here from the module specification and the parent
		// type, and is reused on every execute.
		this.childObjectType = SpecificationProvider.getObjectTypeForParentType(specification , parentType);
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		GenericModuleData parent;
		
		IStructuredSelection currentSelection = CommandHandlerHelper.getRelevantSelection(event);		

		// only if the selection contains exactly one instance of GenericModuleData
		// with the same ID as this implementation and with the same ParentType as
		// this implementation
		if (currentSelection != null && currentSelection.size() == 1) {
			Object o = currentSelection.getFirstElement();
			// The item's type ID is compared with the full data type ID built from module ID and
			// parent object type ID. Only objects of this handler's parent type qualify, even
			// within the same module.
			if (o != null
					&& o instanceof GenericModuleData
					&& ((GenericModuleData) o).getGenericModuleID().equals(this.moduleID)
					&& ((GenericModuleData) o).getTypeID().equals(
							ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, this.parentType.getParentObjectTypeID()))) {
				parent = (GenericModuleData) o;
				ActionNewChildItem action = new ActionNewChildItem(this.moduleID, parent, this.childObjectType);
				action.run();
			}
		}
		return null;
	}		
}
