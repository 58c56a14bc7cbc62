/*
 * Lets a module's items be dragged onto editors so they can be linked there. The constructor reads
 * every model element link relation from the module specification. It maps each linked object's
 * data type ID to that relation's cardinality. The drag side uses the map keys to decide which
 * items are linkable. The same map instance goes to the EditorDropListener, which reads the
 * cardinality values when a drop happens.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dnd;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.frame.client.project.editors.IDropListener;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMLinkItems;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractEditorDragSupport;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EditorDragSupport extends AbstractEditorDragSupport {
	final private String moduleID;

	final private IDropListener editorDropListener;

	/**
	 * Maps a data type ID to a cardinality string, and it is filled only in the constructor. If
	 * two relations link the same object type, the later one's cardinality replaces the earlier
	 * one.
	 */
	final private Map<String, String> map_linkableObjectCockpitTypes_cardinality;


	public EditorDragSupport(String moduleID, ModuleDataSpecification moduleDataSpecification, IModelController modelController) {
		super(modelController);
		
		this.moduleID = moduleID;

		this.map_linkableObjectCockpitTypes_cardinality = new HashMap<String, String>();
		Collection<ModelElementLinkType> links = moduleDataSpecification.getRelationTypeListOfType(ModelElementLinkType.class);
		for (ModelElementLinkType relationType : links) {
			// The key is the full data type ID, not the bare object type ID, so it matches what
			// item.getTypeID() returns elsewhere.
			map_linkableObjectCockpitTypes_cardinality.put(ClientDataFactory_TypesHelper.getDataTypeID(moduleID, relationType.getLinkedObjectTypeID()), relationType.getCardinality());
		}

		this.editorDropListener = new EditorDropListener(moduleID, map_linkableObjectCockpitTypes_cardinality);

	}

	@Override
	protected Collection<String> getLinkableDataTypes() {
		// Returns a new list, so callers cannot change the shared map's keys.
		return new ArrayList<String>(map_linkableObjectCockpitTypes_cardinality.keySet());
	}

	@Override
	protected boolean isLinkable(IModuleData item) {
		// An item is linkable only by its type ID; whether it already has links is checked later,
		// on drop.
		if (map_linkableObjectCockpitTypes_cardinality.keySet().contains(item.getTypeID())) {
			return true;
		}
		return false;
	}

	@Override
	protected IDropListener getEditorDropListener() {
		return editorDropListener;
	}

	@Override
	protected IProjectAgentProvider getProjectManager() {
		return GenericModulePlugin.getDefault().getProjectManager(moduleID);
	}

	@Override
	protected IModelControllerProvider getModelControllerProvider() {
		return GenericModulePlugin.getDefault().getProjectManager(moduleID);
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Dragging to link needs the link-items license rather than the modify-items license.
		return ClientFunctionLicenseTypeGMLinkItems.getInstance(moduleID);
	}

}
