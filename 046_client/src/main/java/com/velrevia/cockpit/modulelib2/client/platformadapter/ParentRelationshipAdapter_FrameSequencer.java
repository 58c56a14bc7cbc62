/*
 * A parent-relationship adapter that leaves sequencing to AbstractParentRelationshipAdapter, which
 * is given the data manager's project agent, the parent type and the natural-ordering data type.
 * This class only reacts to insertions and removals by telling the data manager's model controller
 * which item changed under which parent. The license required for reordering is taken from the
 * injected provider.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.repository.clientadapter.lib.AbstractParentRelationshipAdapter;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.Collections;

public class ParentRelationshipAdapter_FrameSequencer extends AbstractParentRelationshipAdapter {

	private final AbstractDataMgr dataManager;

	private final ILicenseTypeProvider licenseTypeProvider;

	public ParentRelationshipAdapter_FrameSequencer(ICockpitDataType dataTypeForNaturalOrdering, IRepositoryObjectTypeID parentTypeID, AbstractDataMgr dataManager,
			ILicenseTypeProvider licenseTypeProvider) {
		super(dataManager.getProjectAgent(), parentTypeID, dataTypeForNaturalOrdering);
		this.dataManager = dataManager;

		this.licenseTypeProvider = licenseTypeProvider;
	}

	@Override
	protected void dataInserted(ICockpitProjectData parent, ICockpitProjectData insertedData) {
		// A parent that is not IModuleData is passed on as null. The inserted item is cast without
		// a check, so an item that is not IModuleData throws ClassCastException.
		IModuleData parentModuleData = (parent instanceof IModuleData) ? (IModuleData) parent : null;
		IModuleData insertedModuleData = (IModuleData) insertedData;

		this.dataManager.getModelController().reorderedItems(Collections.singleton(insertedModuleData), parentModuleData);
	}

	@Override
	protected void dataRemoved(ICockpitProjectData parent, ICockpitProjectData removedData) {
		IModuleData parentModuleData = (parent instanceof IModuleData) ? (IModuleData) parent : null;
		IModuleData removedModuleData = (IModuleData) removedData;

		// A removal is reported through the same reorderedItems call as an insertion, with a
		// one-element set holding the removed item.
		this.dataManager.getModelController().reorderedItems(Collections.singleton(removedModuleData), parentModuleData);
	}

	@Override
	protected IClientFunctionLicenseType getRequiredLicenseType() {
		// Asked from the provider on every call rather than stored at construction.
		return this.licenseTypeProvider.getReorderLicenseType();
	}


}
