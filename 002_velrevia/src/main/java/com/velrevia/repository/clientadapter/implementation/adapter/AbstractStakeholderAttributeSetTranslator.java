package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.ui.contextmenus.ISelectionTranslator;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;

/**
 * Lets a selected attribute set of an object of one type (e.g. the roles of a stakeholder) be
 * used where cockpit project data is expected, by returning the cockpit data of its object.
 */
abstract class AbstractStakeholderAttributeSetTranslator implements ISelectionTranslator {

	private final IRepositoryObjectTypeID objectTypeID;

	AbstractStakeholderAttributeSetTranslator(final IRepositoryObjectTypeID objectTypeID) {
		this.objectTypeID = objectTypeID;
	}

	@Override
	public Class<?> getSourceType() {
		return PlatformAdapterAttributeSet.class;
	}

	@Override
	public Class<?> getDestinationType() {
		return ICockpitProjectData.class;
	}

	/**
	 * Null for an attribute set of an object of another type, or of a snapshot no longer current.
	 */
	@Override
	public Object translate(final Object item) {
		try {
			final IRepositoryObject object = ((PlatformAdapterAttributeSet) item).getObject();
			final IRepositoryObjectType objectType = object.getTypeManager().findObjectType(this.objectTypeID);
			if (objectType != null && object.getObjectType().isSubTypeOf(objectType) && object instanceof PlatformAdapterObject) {
				return ((PlatformAdapterObject) object).getCockpitData();
			}
		} catch (final EXNotReproducibleSnapshot e) {
			// the selection is out of date: nothing to translate
		}
		return null;
	}
}
