/*
 * Fixes how a paste into the project navigator is matched and placed: three recognisers identify
 * pasted objects, and two sets of object types go to the inherited target chooser for root
 * objects. Sections and plans form the set for a user-chosen target object, and model elements
 * form the set for the project as target. All of it is static and filled in the static
 * initializer, while the single instance is created lazily on the first getDefault call.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste.projectview;

import com.velrevia.cockpit.frame.client.global.gui.copypaste.AbstractCockpitPasteConfiguration;
import com.velrevia.cockpit.frame.client.global.gui.copypaste.IPasteConfiguration;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.COTIDsModelElement;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.plan.COTIDsPlan;
import com.velrevia.repository.cockpit.interFace.declaration.frame.section.COTIDsSection;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectRecogniserByID;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectRecogniserByName;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectRecogniserByUID;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJETargetChooserForRootObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PasteConfiguration_ProjectNavigator extends AbstractCockpitPasteConfiguration {


	/**
	 * Both sets are built with the object type ID hasher from IRepositoryObjectTypeID, so
	 * membership is decided by that hasher.
	 */
	private static final ISetRW_<IRepositoryObjectTypeID> objectTypesForUserChosenTargetObject = new HashSet_<IRepositoryObjectTypeID>(IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
	private static final ISetRW_<IRepositoryObjectTypeID> objectTypesForProjectAsTargetObject = new HashSet_<IRepositoryObjectTypeID>(IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);

	private final static List<IImportJobEditor> objectRecognisers;

	private static IPasteConfiguration singleton;

	static {
		objectTypesForUserChosenTargetObject.add(COTIDsSection.OBJECT_TYPE_ID);
		objectTypesForUserChosenTargetObject.add(COTIDsPlan.OBJECT_TYPE_ID);

		objectTypesForProjectAsTargetObject.add(COTIDsModelElement.OBJECT_TYPE_ID);

		objectRecognisers = new ArrayList<IImportJobEditor>();
		objectRecognisers.add(new AIJEObjectRecogniserByName());
		// The UID and ID recognisers are both limited to the module data type and take the same
		// two flags, while the name recogniser is built without arguments.
		objectRecognisers.add(new AIJEObjectRecogniserByUID(Collections.singleton(COTIDsModuleData.OBJECT_TYPE_ID), false, true));
		objectRecognisers.add(new AIJEObjectRecogniserByID(Collections.singleton(COTIDsModuleData.OBJECT_TYPE_ID), false, true));
	}


	/**
	 * Synchronized so that concurrent first calls cannot each create an instance; later calls
	 * return the same instance.
	 */
	public final static synchronized IPasteConfiguration getDefault() {
		if (singleton == null)
			singleton = new PasteConfiguration_ProjectNavigator();
		return singleton;
	}

	private PasteConfiguration_ProjectNavigator() {
		super();
	}

	/**
	 * Returns the shared static list itself, in insertion order: name, UID, ID.
	 */
	@Override
	final protected List<IImportJobEditor> getObjectRecognisers() {
		return objectRecognisers;
	}

	/**
	 * Passes the user-chosen target set first and the project target set second, together with the
	 * object the paste is aimed at.
	 */
	@Override
	protected AIJETargetChooserForRootObjects getTargetChooserForRootObjects(final IRepositoryObjectReference targetObject) {
		return getTargetChooserForRootObjects(objectTypesForUserChosenTargetObject, objectTypesForProjectAsTargetObject, targetObject);
	}

}
