package com.velrevia.cockpit.genericmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.genericmodule.client.gui.menu.actions.ActionNewItemViaModelElement;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.modulelib2.client.gui.menu.handlers.CHNewModuleDataViaModelElement;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This class represents the command handler for "Create Module Data via Model Element"
 * 
 * 
 * Command registeration is done using handler injection in extension points. 
 * This handler is associated with the following IDs:
 *   <ul>
 *   <li>PluginID of the generic module.</li>
 *   <li>linkID.</li>
 *   <li>A command that creates new items for the given link.</li>
 *   </ul>
 * These IDs will then be used to call the appropriate handler.
 */
public class CHNewItemViaModelElement extends CHNewModuleDataViaModelElement implements IExecutableExtension {
	
	private String moduleID;
	private ObjectType linkedObjectType;
	
	//
	// IExecutableExtension
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
		
		ModuleSpecification moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID);
		// The specification part must be a ModelElementLinkType; any other part configured for
		// this extension fails this cast.
		ModelElementLinkType modelElementLinkSpec = (ModelElementLinkType) SpecificationProvider.getDefault().getModuleSpecificationPart(data);
		
		// The object type to create is resolved once, through the link's linked object type ID,
		// from the module data specification.
		this.linkedObjectType = moduleSpecification.getModuleDataSpecification().getObjectType(modelElementLinkSpec.getLinkedObjectTypeID());
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
	
        // The active part is read before the selection and handed to the action along with the
        // shell.
        IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
        
		IStructuredSelection currentSelection = CommandHandlerHelper.getRelevantSelection(event);
		if (currentSelection != null) {
			// The superclass extracts the selected unique elements. A null selection or an empty
			// result starts no action.
			List<IUniqueElement> uniqueElements = super.getSelectedUniqueElements(currentSelection);
			if(!uniqueElements.isEmpty()) {
				Shell activeShell = HandlerUtil.getActiveShell(event);
				ActionNewItemViaModelElement action = new ActionNewItemViaModelElement(activeShell, activePart, uniqueElements,
						this.moduleID, this.linkedObjectType);
				action.run();
			}
		}
		return null;
	}

}
