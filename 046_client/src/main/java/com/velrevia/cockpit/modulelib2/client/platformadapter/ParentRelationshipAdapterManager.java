/*
 * Builds the parent-relationship adapters for a module data type, one adapter per parent object
 * type. Each possible parent type ID is first mapped to a repository object type ID, and then one
 * adapter is created for each mapped ID. The kind of adapter depends on whether the data type has
 * a special sequence manager: if it does, sequencing is delegated to that manager, and otherwise a
 * frame-sequencer adapter reports changes to the data manager's model controller. Both public
 * overloads share the private mapping, which turns "hierarchyroot", "noparent" and an empty parent
 * list into the project object type.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleDataTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleDataTypeSubsetDefinition;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.ArrayList;
import java.util.Collection;

public class ParentRelationshipAdapterManager {

	/**
	 * The parent IDs come from the subset definition, not from the description. The description
	 * only picks the adapter kind and supplies either the natural-ordering data type or the
	 * sequence manager. One adapter is returned per mapped ID, in the same order, and duplicates
	 * are kept.
	 */
	public static ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters(IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription,
			IModuleDataTypeSubsetDefinition subsetDefinition, final AbstractDataMgr dataManager, ILicenseTypeProvider licenseTypeProvider, RepositoryIDCreator repositoryIDCreator) {

		ArrayList_ list_ = new ArrayList_(1);

		if (dataTypeDescription.hasSpecialSequenceManager()) {
			// Example: possible parents ["hierarchyroot", "noparent"] both map to the project
			// type, so two special-sequence adapters with the same parent type are added.
			for (IRepositoryObjectTypeID parentObjectTypeID : calculateRepositoryParentObjectTypeID(subsetDefinition.getPossibleParentTypeIDs(), repositoryIDCreator)) {
				((ICollectionRW_) list_).add(
						new ParentRelationshipAdapter_SpecialSequenceManager(CardinalityType.C0_n_NOT_CONFLICTING, parentObjectTypeID, dataTypeDescription.getSpecialSequenceManager()));
			}
		} else {

			for (IRepositoryObjectTypeID parentObjectTypeID : calculateRepositoryParentObjectTypeID(subsetDefinition.getPossibleParentTypeIDs(), repositoryIDCreator)) {
				((ICollectionRW_) list_).add(new ParentRelationshipAdapter_FrameSequencer(dataTypeDescription.getDataTypeForNaturalOrdering(), parentObjectTypeID, dataManager, licenseTypeProvider));
			}
		}

		return (ICollection_) list_;
	}

	/**
	 * Only the first element of cockpitTypes decides the adapter kind and supplies the sequence
	 * manager; the other elements are not consulted. The collection must not be empty, because
	 * iterator().next() then throws NoSuchElementException. In the frame-sequencer branch,
	 * noDataTypeDescription serves as the natural-ordering type.
	 */
	public static ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters(IModuleDataTypeDescriptionForFrame noDataTypeDescription,
			Collection<IModuleDataTypeDescriptionForPlatformAdapter> cockpitTypes, Collection<String> parentTypeIDs, final AbstractDataMgr dataManager, ILicenseTypeProvider licenseTypeProvider,
			RepositoryIDCreator repositoryIDCreator) {

		ArrayList_ list_ = new ArrayList_(1);

		IModuleDataTypeDescriptionForPlatformAdapter anyDataType = cockpitTypes.iterator().next();

		if (anyDataType.hasSpecialSequenceManager()) {
			for (IRepositoryObjectTypeID parentObjectTypeID : calculateRepositoryParentObjectTypeID(parentTypeIDs, repositoryIDCreator)) {
				((ICollectionRW_) list_).add(
						new ParentRelationshipAdapter_SpecialSequenceManager(CardinalityType.C0_n_NOT_CONFLICTING, parentObjectTypeID, anyDataType.getSpecialSequenceManager()));
			}
		} else {
			for (IRepositoryObjectTypeID parentObjectTypeID : calculateRepositoryParentObjectTypeID(parentTypeIDs, repositoryIDCreator)) {
				((ICollectionRW_) list_).add(new ParentRelationshipAdapter_FrameSequencer(noDataTypeDescription, parentObjectTypeID, dataManager, licenseTypeProvider));
			}
		}

		return (ICollection_) list_;
	}

	/**
	 * Produces one output ID per input ID, in input order. An empty input yields a single-element
	 * list holding the project type, so both callers always create at least one adapter.
	 */
	private static Collection<IRepositoryObjectTypeID> calculateRepositoryParentObjectTypeID(Collection<String> parentDataTypeIDs, RepositoryIDCreator repositoryIDCreator) {

		Collection<IRepositoryObjectTypeID> parentObjectTypeIDs = new ArrayList<IRepositoryObjectTypeID>();

		if (!parentDataTypeIDs.isEmpty()) {
			for (String parentTypeID : parentDataTypeIDs) {

				// root-level and parentless items hang directly below the project
				if (parentTypeID.equals("hierarchyroot") || parentTypeID.equals("noparent")) {
					parentObjectTypeIDs.add(COTIDsProject.OBJECT_TYPE_ID);
				} else {
					// Any ID other than the two placeholders is treated as a real type ID and
					// converted by the supplied creator.
					parentObjectTypeIDs.add(repositoryIDCreator.createObjectTypeIDForRealType(parentTypeID));
				}
			}

			return parentObjectTypeIDs;
		} else {
			// No declared parents means the items sit directly below the project.
			parentObjectTypeIDs.add(COTIDsProject.OBJECT_TYPE_ID);

			return parentObjectTypeIDs;
		}
	}


}
