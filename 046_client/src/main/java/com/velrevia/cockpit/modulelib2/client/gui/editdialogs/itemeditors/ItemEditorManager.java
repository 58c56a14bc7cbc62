/*
 * Opens an Eclipse editor for creating a new repository object of a module data type, placed
 * either under the repository root or under an existing cockpit item, and pre-linked to given
 * model elements. Both public methods build a RepositoryIDCreator from the module's core type ID,
 * open a read-only snapshot of the current repository state, find the parent object, turn each
 * model element UID into a cross-link relation reference, and pass all of it to
 * RepositoryEditorFactory. The resulting input is shown in the active workbench page. The snapshot
 * stays open only while the editor input is built, and model elements that cannot be resolved are
 * skipped rather than stopping the editor from opening.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editdialogs.itemeditors;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.shared.messages.ILinkTypeHelper_Shared;
import com.velrevia.frontend.definition.lib.ui.editor.repository.RepositoryEditorFactory;
import com.velrevia.lib.eclipse.uiframework.editors.EclipseWindow;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.window.IWindow;
import com.velrevia.repository.clientadapter.interFace.CockpitDataID;
import com.velrevia.repository.cockpit.interFace.declaration.frame.infolink.CRTIDsInfoLink;
import com.velrevia.repository.interFace.data.RepositoryObjects;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationsReference;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationsReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.ui.PlatformUI;

public class ItemEditorManager {

	/**
	 * Shared by all methods; failures are logged here and never thrown to the caller.
	 */
	private static final ILogger logger = Logger.getLogger(ItemEditorManager.class);

	/**
	 * modelElementUIDs is a raw collection whose entries are cast to String, so any other element
	 * type ends in a logged ClassCastException and no editor opens; null entries are skipped.
	 */
	public static void openEditorForCreatingRootItem(final IModelController modelController, final String moduleID,
			final String childCockpitDataTypeID, final Collection modelElementUIDs) {

		final IModuleProjectAgent projectAgent = modelController.getProjectAgent();
		final IRepositoryInterfaceRO repository = projectAgent.getRepositoryInterface();

		// The same creator later builds the relation type IDs, so the child type and the link
		// types are both derived from this module's core type ID and the fixed instance ID.
		final String coreTypeID = RepositoryIDCreator.getCoreTypeID(moduleID);
		final String coreModuleInstanceID = "declaration_module_coremodule";
		final RepositoryIDCreator repositoryIDCreator = new RepositoryIDCreator(coreTypeID, coreModuleInstanceID);

		final IRepositoryObjectTypeID childRepositoryObjectTypeID = repositoryIDCreator
				.createObjectTypeIDForRealType(childCockpitDataTypeID);

		try {
			// Opening may throw EXNotReproducibleSnapshot, which the outer catch logs; in that
			// case nothing is opened and there is no snapshot to close.
			final IRepositorySnapshotRO snapshot = repository.openSnapshot(RepositorySamples.getSnapshotID(
					repository.sampleCurrentSnapshotInformation(), repository.getTypeManager()));

			try {

				// Using the repository root as the parent is the only difference from the child
				// variant below.
				final IRepositoryObject parentRepositoryObject = snapshot.getRepositoryRootObject();
				final RepositoryObjectReference parentObjectReference = new RepositoryObjectReference(
						parentRepositoryObject);

				// Resolved against the same snapshot as the parent, so both reflect one repository
				// state.
				final ICollection_<ICrossLinkRepositoryRelationsReference> relationReferencesForModelElementRelations = getRelationsReferencesForModelElementLinks(
						modelController, childCockpitDataTypeID, modelElementUIDs, snapshot, repositoryIDCreator);

				final RepositoryEditorFactory.Input input = RepositoryEditorFactory.createEditorInputForObjectCreation(repository,
						parentObjectReference, childRepositoryObjectTypeID, relationReferencesForModelElementRelations);

				// getActiveWorkbenchWindow returns null when called off the UI thread; the
				// resulting NullPointerException is caught and logged below, and no editor opens.
				final IWindow window = new EclipseWindow(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage());

				window.openEditor(input);

			} catch (final Exception e) {
				logger.error("unhandled catch block", e);
			} finally {
				// Runs on every path once the snapshot is open, including after exceptions, and
				// only after the editor input has been created from it.
				snapshot.closeSnapshot();
			}
		} catch (final EXNotReproducibleSnapshot e) {
			logger.error("unhandled catch block", e);
		}
	}

	/**
	 * Same flow as the root variant, except the parent is the repository object matching the
	 * cockpit parent's type ID and UID.
	 */
	public static void openEditorForCreatingChildItem(final IModelController modelController, final String moduleID,
			final String childCockpitDataTypeID, final IModuleData cockpitParent, final Collection modelElementUIDs) {

		final IModuleProjectAgent projectAgent = modelController.getProjectAgent();
		final IRepositoryInterfaceRO repository = projectAgent.getRepositoryInterface();

		final String coreTypeID = RepositoryIDCreator.getCoreTypeID(moduleID);
		final String coreModuleInstanceID = "declaration_module_coremodule";
		final RepositoryIDCreator repositoryIDCreator = new RepositoryIDCreator(coreTypeID, coreModuleInstanceID);

		final IRepositoryObjectTypeID childRepositoryObjectTypeID = repositoryIDCreator
				.createObjectTypeIDForRealType(childCockpitDataTypeID);

		try {
			final IRepositorySnapshotRO snapshot = repository.openSnapshot(RepositorySamples.getSnapshotID(
					repository.sampleCurrentSnapshotInformation(), repository.getTypeManager()));

			try {
				// The lookup key pairs the parent's type ID with its UID, so both must match an
				// object in this snapshot.
				final IRepositoryObject cockpitParentRepositoryObject = projectAgent.findRepositoryObject(snapshot,
						new CockpitDataID(cockpitParent.getTypeID(), cockpitParent.getUID()));

				final IRepositoryObject parentRepositoryObject = cockpitParentRepositoryObject;
				final RepositoryObjectReference parentObjectReference = new RepositoryObjectReference(
						parentRepositoryObject);

				final ICollection_<ICrossLinkRepositoryRelationsReference> relationReferencesForModelElementRelations = getRelationsReferencesForModelElementLinks(
						modelController, childCockpitDataTypeID, modelElementUIDs, snapshot, repositoryIDCreator);

				final RepositoryEditorFactory.Input input = RepositoryEditorFactory.createEditorInputForObjectCreation(repository,
						parentObjectReference, childRepositoryObjectTypeID, relationReferencesForModelElementRelations);

				final IWindow window = new EclipseWindow(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage());

				window.openEditor(input);
			} catch (final Exception e) {
				logger.error("unhandled catch block", e);
			} finally {
				snapshot.closeSnapshot();
			}
		} catch (final EXNotReproducibleSnapshot e) {
			logger.error("unhandled catch block", e);
		}
	}

	/**
	 * The list is sized to the input, but only UIDs that resolve add an entry; for example, UIDs
	 * {"a", null, "b"} where "b" has no repository object give a list holding one reference, for
	 * "a".
	 */
	private static ICollection_<ICrossLinkRepositoryRelationsReference> getRelationsReferencesForModelElementLinks(
			final IModelController modelController, final String moduleDataTypeID, final Collection modelElementUIDs,
			final IRepositorySnapshotRO snapshot, final RepositoryIDCreator repositoryIDCreator) {

		final ArrayList_ list = new ArrayList_(modelElementUIDs.size());
		final Iterator iterator = modelElementUIDs.iterator();
		while (iterator.hasNext()) {
			// A non-String entry throws ClassCastException here, which the public callers catch
			// and log.
			final String modelElementUID = (String) iterator.next();
			final ICrossLinkRepositoryRelationsReference repositoryRelationsReference = //
					getRelationsReferenceForModelElementLink(modelController, moduleDataTypeID, modelElementUID,
							snapshot, repositoryIDCreator);
			if (repositoryRelationsReference != null) {
				list.add(repositoryRelationsReference);
			}
		}
		return list;
	}

	/**
	 * Returns null when the UID is null or does not lead to a repository object; otherwise returns
	 * a relation reference whose only contribution is the model element.
	 */
	private static ICrossLinkRepositoryRelationsReference getRelationsReferenceForModelElementLink(
			final IModelController modelController, final String moduleDataTypeID, final String modelElementUID,
			final IRepositorySnapshotRO snapshot, final RepositoryIDCreator repositoryIDCreator) {
		ICrossLinkRepositoryRelationsReference repositoryRelationsReference;

		if (modelElementUID != null) {
			final IRepositoryPropertySetSample modelElementID = getModelElementID(modelController.getProjectAgent(),
					snapshot, modelElementUID);
			if (modelElementID != null) {
				final ILinkTypeHelper_Shared linkTypeHelper = modelController.getLinkTypeHelper();
				// The link type depends on the data type of the item being created, so every model
				// element in one call gets the same relation type.
				final String modelElementLinkTypeID = linkTypeHelper
						.getModelElementLinkTypeIDForModuleDataDataType(moduleDataTypeID);

				// Combines the info-link relation type with the module-specific link type through
				// the same creator that built the child object type ID.
				final IRepositoryRelationTypeID relationTypeID = repositoryIDCreator.createRelationTypeID(
						CRTIDsInfoLink.RELATION_TYPE_ID, modelElementLinkTypeID);
				final IRepositoryRelationContributionRoleID modelElementRoleID = CRTIDsInfoLink.RELATION_CONTRIBUTION_ROLE_ID_MODELELEMENT;

				// Only the model element's role is filled in.
				repositoryRelationsReference = CrossLinkRepositoryRelationsReference
						.createWithOnlyOneContribution(relationTypeID, modelElementRoleID, modelElementID);
			} else {
				repositoryRelationsReference = null;
			}
		} else {
			repositoryRelationsReference = null;
		}
		return repositoryRelationsReference;
	}

	/**
	 * Resolves in three steps: UID to unique element, unique element to repository object in the
	 * snapshot, then object to its ID; if any step finds nothing, null is returned.
	 */
	private static IRepositoryPropertySetSample getModelElementID(final IModuleProjectAgent projectAgent,
			final IRepositorySnapshotRO snapshot, final String modelElementUID) {
		final IUniqueElement modelElement = //
		projectAgent.getModuleUniqueElementManager().getUniqueElement(modelElementUID);

		IRepositoryPropertySetSample repositoryObjectID;

		if (modelElement != null) {
			try {
				final IRepositoryObject moduleDataRepositoryObject = projectAgent.findRepositoryObject(snapshot,
						new CockpitDataID(modelElement));
				if (moduleDataRepositoryObject != null) {
					repositoryObjectID = RepositoryObjects.getObjectID(moduleDataRepositoryObject);
				} else {
					repositoryObjectID = null;
				}
			} catch (final EXNotReproducibleSnapshot e) {
				// A failed lookup counts as an unresolved element, so one bad element does not
				// abort the whole editor opening.
				repositoryObjectID = null;
			}
		} else {
			repositoryObjectID = null;
		}
		return repositoryObjectID;
	}

}
