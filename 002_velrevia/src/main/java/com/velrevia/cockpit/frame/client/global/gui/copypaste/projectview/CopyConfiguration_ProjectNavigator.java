/*
 * Fixes which repository types a project navigator copy works with, as six static lists filled
 * once in the static initializer and exposed through a single eagerly created instance. Sections
 * and plans are the types a user selects; model elements are copied as well; info link relations
 * lead to context objects; and the plan file property of plans marks occurrences of implicit
 * objects. Two of the lists are left empty. The getters return the static lists themselves, so a
 * change made through any of them is seen by every later caller.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste.projectview;

import com.velrevia.cockpit.frame.client.global.gui.copypaste.AbstractCopyConfiguration;
import com.velrevia.cockpit.frame.client.global.gui.copypaste.ICopyConfiguration;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.cockpit.interFace.declaration.frame.infolink.CRTIDsInfoLink;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.COTIDsModelElement;
import com.velrevia.repository.cockpit.interFace.declaration.frame.plan.COTIDsPlan;
import com.velrevia.repository.cockpit.interFace.declaration.frame.section.COTIDsSection;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;

import java.util.ArrayList;
import java.util.List;

public class CopyConfiguration_ProjectNavigator extends AbstractCopyConfiguration {

	/**
	 * Created at its declaration, while the static block creates the other lists; all of them are
	 * filled before the singleton exists.
	 */
	private static final List<IRepositoryObjectTypeID> objectTypesToBeSelectedForCopy = new ArrayList<IRepositoryObjectTypeID>();
	private static final List<IRepositoryObjectTypeID> otherObjectTypesToBeCopied;	
	private static final List<IRepositoryRelationTypeID> crossRelationTypesToImplicitObjects;
	private static final List<IRepositoryRelationTypeID> crossRelationTypesToContextObjects;
	private static final List<Tuple<IRepositoryObjectTypeID, IRepositoryPropertyTypeID>> occurrenceTypesOfImplicitObjects;
	private static final List<Tuple<IRepositoryObjectTypeID, IRepositoryPropertyTypeID>> occurrenceTypesOfContextObjects;

	/**
	 * Created last in the static block, so the lists it returns are already filled when getDefault
	 * first hands it out.
	 */
	private static final ICopyConfiguration singleton;

	static {
		objectTypesToBeSelectedForCopy.add(COTIDsSection.OBJECT_TYPE_ID);
		objectTypesToBeSelectedForCopy.add(COTIDsPlan.OBJECT_TYPE_ID);

		otherObjectTypesToBeCopied = new ArrayList<IRepositoryObjectTypeID>();
		otherObjectTypesToBeCopied.add(COTIDsModelElement.OBJECT_TYPE_ID);

		// Left empty, so no relation type leads to implicit objects.
		crossRelationTypesToImplicitObjects = new ArrayList<IRepositoryRelationTypeID>();

		crossRelationTypesToContextObjects = new ArrayList<IRepositoryRelationTypeID>();
		crossRelationTypesToContextObjects.add(CRTIDsInfoLink.RELATION_TYPE_ID);

		occurrenceTypesOfImplicitObjects = new ArrayList<Tuple<IRepositoryObjectTypeID, IRepositoryPropertyTypeID>>();
		// Each tuple pairs an object type with one of its property types; here it pairs the plan
		// type with its plan file property.
		occurrenceTypesOfImplicitObjects.add(new Tuple<IRepositoryObjectTypeID, IRepositoryPropertyTypeID>(COTIDsPlan.OBJECT_TYPE_ID, COTIDsPlan.PROPERTY_TYPE_ID_PLANFILE));

		// Left empty, so no object type and property pair marks context objects.
		occurrenceTypesOfContextObjects = new ArrayList<Tuple<IRepositoryObjectTypeID, IRepositoryPropertyTypeID>>();

		singleton = new CopyConfiguration_ProjectNavigator();
	}

	public final static ICopyConfiguration getDefault() {
		return singleton;
	}

	/**
	 * Private, so the instance from getDefault is the only one.
	 */
	private CopyConfiguration_ProjectNavigator() {
	}

	@Override
	public List<IRepositoryObjectTypeID> getObjectTypesToBeSelectedForCopy() {
		return objectTypesToBeSelectedForCopy;
	}

	@Override
	public List<IRepositoryObjectTypeID> getOtherObjectTypesToBeCopied() {
		return otherObjectTypesToBeCopied;
	}

	@Override
	public List<IRepositoryRelationTypeID> getCrossRelationTypesToImplicitObjects() {
		return crossRelationTypesToImplicitObjects;
	}

	@Override
	public List<IRepositoryRelationTypeID> getCrossRelationTypesToContextObjects() {
		return crossRelationTypesToContextObjects;
	}

	@Override
	public List<Tuple<IRepositoryObjectTypeID, IRepositoryPropertyTypeID>> getOccurrenceTypesOfImplicitObjects() {
		return occurrenceTypesOfImplicitObjects;
	}

	@Override
	public List<Tuple<IRepositoryObjectTypeID, IRepositoryPropertyTypeID>> getOccurrenceTypesOfContextObjects() {
		return occurrenceTypesOfContextObjects;
	}
	
}
