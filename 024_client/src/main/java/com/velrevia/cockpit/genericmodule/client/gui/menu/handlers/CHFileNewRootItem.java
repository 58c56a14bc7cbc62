package com.velrevia.cockpit.genericmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.gui.dataview.DataView;
import com.velrevia.cockpit.genericmodule.client.gui.menu.actions.ActionNewRootItem;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This class represents the command handler for commands to create new Generic Module data objects without a parent.
 * 
 * Command registeration is done using handler injection in extension points.
 * This handler is associated with the following IDs: <ul> <li>PluginID of the
 * Generic module.</li> <li>Parent Type.</li> <li>A command that creates a root
 * item for the given object type.</li> </ul> These IDs will then be used to call
 * the appropriate handler.
 */
public class CHFileNewRootItem extends AbstractHandler implements IExecutableExtension {
    
	private String moduleID;
	private ObjectType objectType;

	//
	// IExecutableExtension
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
			throws CoreException {
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
		// The parent type is used only to find the object type to create and is not kept.
		ParentType parentType = (ParentType) SpecificationProvider.getDefault().getModuleSpecificationPart(data);
		ModuleSpecification specification = SpecificationProvider.getDefault().getModuleSpecification(this.moduleID);
		// The object type is resolved once at initialization and reused on every execute.
		this.objectType = SpecificationProvider.getObjectTypeForParentType(specification , parentType);
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
        
		IModelController modelController = null;
		// The project comes from the active DataView. With any other active part, no controller is
		// found.
		if (activePart instanceof DataView) {
			String projectUID = ((DataView) activePart).getCurrentlyAssociatedProject();
			modelController = GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getModelController(
					projectUID);
		}
		// A null controller makes the command a no-op, with no message. This happens for example
		// when the active part is not a DataView.
		if (modelController != null) {
			ActionNewRootItem action = new ActionNewRootItem(modelController, this.moduleID, this.objectType);
			action.run();
		}
		return null;
   }
}
