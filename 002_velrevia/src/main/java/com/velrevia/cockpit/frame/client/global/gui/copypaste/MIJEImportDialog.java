/*
 * Acts as an import job editor that decides whether to show an import dialog and builds the
 * dialog's tabs. editImportJob looks for a lone imported object, builds the tab descriptions and
 * wraps the job in a ModelAccess. It opens ImportDialog only when execution messages occurred, the
 * worst editor message is above information level, or the constructor flag forces it; otherwise it
 * continues without user input. The tabs are a project tab covering the section, plan, stakeholder
 * and report template modules, then one tab per remaining module type, each dropped when it has no
 * root objects. When more than one tab remains, a flat message tab listing every imported object
 * is put first. Each module tab's tree maps every object to its children, gathered recursively.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendModuleType;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.frontend.definition.lib.ui.editor.imports.modelaccess.ModelAccess;
import com.velrevia.lib.eclipse.uiframework.dialogs.imports.ImportDialog;
import com.velrevia.lib.eclipse.uiframework.editors.EclipseWindow;
import com.velrevia.lib.icons.Icons16x16;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.ui.dialog.imports.TabDescription;
import com.velrevia.lib.ui.dialog.imports.TreeViewInput;
import com.velrevia.lib.ui.editor.datatype.IMessageLevel;
import com.velrevia.lib.ui.editor.exception.EEXNotReproducibleSnapshot;
import com.velrevia.lib.ui.editor.exception.EEXSnapshotClosed;
import com.velrevia.repository.cockpit.interFace.declaration.frame.plan.CMTIDsPlan;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.CMTIDsProject;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.CMTIDsReportTemplates;
import com.velrevia.repository.cockpit.interFace.declaration.frame.section.CMTIDsSection;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.CMTIDsStakeholder;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObjectType;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MIJEImportDialog implements IImportJobEditor {

	private final EclipseWindow eclipseWindow;
	/**
	 * When false, the dialog is shown only for execution messages or editor messages above
	 * information level.
	 */
	private final boolean openDialogEvenIfJobIsExecutableWithoutWarnings;

	/**
	 * Uses false for the flag, so a job with no messages and no warnings passes without a dialog.
	 */
	public MIJEImportDialog(final EclipseWindow eclipseWindow) {
		this(eclipseWindow, false);
	}
	
	/**
	 * 
	 * @param eclipseWindow
	 * @param openDialogEvenIfJobIsExecutableWithoutWarnings <code>true</code> opens the dialog even if the import job
	 * could be executed without warnings
	 */
	public MIJEImportDialog(final EclipseWindow eclipseWindow, final boolean openDialogEvenIfJobIsExecutableWithoutWarnings) {
		this.eclipseWindow = eclipseWindow;
		this.openDialogEvenIfJobIsExecutableWithoutWarnings = openDialogEvenIfJobIsExecutableWithoutWarnings;
	}

	
	/**
	 * Returns COMPLETED_CALLAGAIN when the dialog is skipped or confirmed. Returns ABORTIMPORT
	 * when the dialog is dismissed in any other way or the snapshot is closed.
	 */
	public ResultCode editImportJob(final IImportJob importJob, final IRepositorySnapshotRO snapshot, final boolean executionMessagesOccurred) throws EXNotReproducibleSnapshot {
		
		final IImportedObject singleObjectImportObject = MIJEImportDialog.containsSingleObject(importJob);
		// The tabs are built before the check below, so this work is done even when no dialog
		// opens.
		final List<TabDescription> tabDescriptions = this.getTabDescriptions(importJob, snapshot);
		
		// The finally block disposes this ModelAccess on every path, including the exception
		// paths.
		final ModelAccess mar = new ModelAccess(importJob, snapshot);
		try {
			
			//  execution messages occured, or import job without errors but with global warnings
			final IMessageLevel worstMessageLevel = mar.getCurrentModelAndModificationsAccessAgent().getEditorMessageStorage().getMessageSetForAllMessages().getHighestLevel();
			
			// Example: with no execution messages, no editor messages (highest level null) and the
			// flag false, no branch condition holds and the job continues without a dialog.
			if (executionMessagesOccurred || (worstMessageLevel != null && worstMessageLevel.isHigherThanInformation()) || openDialogEvenIfJobIsExecutableWithoutWarnings) {
				// 0: dialog confirmed
				if (ImportDialog.openImportDialog(eclipseWindow, singleObjectImportObject, tabDescriptions, mar) == 0) {
					return IImportJobEditor.ResultCode.COMPLETED_CALLAGAIN;
				} else {
					return IImportJobEditor.ResultCode.ABORTIMPORT;
				}
			}
			else {
				return IImportJobEditor.ResultCode.COMPLETED_CALLAGAIN;
			}
		} catch (EEXNotReproducibleSnapshot e) {
			// The checked exception is unwrapped from its cause, which the cast requires to be an
			// EXNotReproducibleSnapshot.
			throw (EXNotReproducibleSnapshot)e.getCause();
		} catch (EEXSnapshotClosed e) {
			return IImportJobEditor.ResultCode.ABORTIMPORT;
		}
		finally {
			mar.dispose();
		}
	}


	/**
	 * Builds the tabs in this order: the project tab, then one tab per other module type in the
	 * type manager's order, then a message tab inserted at the front if one is added.
	 */
	private List<TabDescription> getTabDescriptions(final IImportJob importJob, final IRepositorySnapshotRO repositorySnapshotRO) {
		final List<TabDescription> tabDescriptions = new ArrayList<TabDescription>();

		final IRepositoryTypeManagerRO repositoryTypeManager = repositorySnapshotRO.getTypeManager();

		final List<IRepositoryModuleTypeID> projectNavigatorTabModuleTypeIds = new ArrayList<IRepositoryModuleTypeID>();
		projectNavigatorTabModuleTypeIds.add(CMTIDsSection.MODULE_TYPE_ID);
		projectNavigatorTabModuleTypeIds.add(CMTIDsPlan.MODULE_TYPE_ID);
		projectNavigatorTabModuleTypeIds.add(CMTIDsStakeholder.MODULE_TYPE_ID);
		projectNavigatorTabModuleTypeIds.add(CMTIDsReportTemplates.MODULE_TYPE_ID);

		// The project tab takes its icon from the project module type, but its tooltip and content
		// come from the four listed modules, not from the project module itself.
		MIJEImportDialog.addTabDescription(tabDescriptions, this.createTabDescription(importJob, repositoryTypeManager, CMTIDsProject.MODULE_TYPE_ID, projectNavigatorTabModuleTypeIds));

		final IList_<? extends IRepositoryModuleType> allModuleTypes = repositorySnapshotRO.getTypeManager().getAllModuleTypes();
		for (final IRepositoryModuleType moduletype : allModuleTypes) {
			final IRepositoryModuleTypeID moduleTypeID = moduletype.getRepositoryModuleTypeID();

			// Module types already shown in the project tab, and the project module itself, get no
			// separate tab.
			if (!projectNavigatorTabModuleTypeIds.contains(moduleTypeID)) {
				if(!CMTIDsProject.MODULE_TYPE_ID.equals(moduleTypeID)) {
					final List<IRepositoryModuleTypeID> otherTabModuleTypeIds = new ArrayList<IRepositoryModuleTypeID>();
					otherTabModuleTypeIds.add(moduleTypeID);
					MIJEImportDialog.addTabDescription(tabDescriptions, this.createTabDescription(importJob, repositoryTypeManager, moduleTypeID, otherTabModuleTypeIds));
				}
			}
		}

		// A message tab is added only when at least two module tabs are non-empty. For example, if
		// only plan objects are imported, the project tab is the single tab and no message tab is
		// added.
		if (tabDescriptions.size() > 1) {
			final TabDescription tabDescription = MIJEImportDialog.createMessageTabDescription(importJob);
			if (!tabDescription.getInput().getRootObjects().isEmpty()) {
				tabDescriptions.add(0, tabDescription);
			}
		}
		return tabDescriptions;
	}


	/**
	 * Tabs without root objects are dropped so the dialog shows no empty tree.
	 */
	private static void addTabDescription(final List<TabDescription> tabDescriptions, final TabDescription tabDescription) {
		if (!tabDescription.getInput().getRootObjects().isEmpty()) {
			tabDescriptions.add(tabDescription);
		}
	}

	private TabDescription createTabDescription(final IImportJob importJob, final IRepositoryTypeManagerRO repositoryTypeManager, 
		final IRepositoryModuleTypeID tabDescribingModuleTypeID, final List<IRepositoryModuleTypeID> contentModuleTypeIDs) {
		
		final IFrontendTypeManager frontendTypeManager = FrontendTypeManager.getFrontendTypeManager(repositoryTypeManager);

		// The tooltip joins the content modules' labels in list order with ", ". Two modules give
		// "first, second" and a single module gives just its label.
		final StringBuilder tabToolTop = new StringBuilder();
		for(final IRepositoryModuleTypeID contentModuleTypeID : contentModuleTypeIDs) {
			final IRepositoryModuleType repositoryModuleType = repositoryTypeManager.getModuleType(contentModuleTypeID);
			final IFrontendModuleType frontendModuleType = frontendTypeManager.getFrontendModuleType(repositoryModuleType);
			if (tabToolTop.length() > 0) {
				tabToolTop.append(", ");
			}
			tabToolTop.append(frontendModuleType.getLabel().getText());
		}
		
		final IRepositoryModuleType repositoryModuleType = repositoryTypeManager.getModuleType(tabDescribingModuleTypeID);
		final IFrontendModuleType frontendModuleType = frontendTypeManager.getFrontendModuleType(repositoryModuleType);
		final IStreamResource tabIcon16x16 = frontendModuleType.getLabel().getIcon16x16();

		final TreeViewInput<IImportedObject> treeViewInput = this.getTreeViewInput(importJob, contentModuleTypeIDs);

		// Module tabs pass false as the last argument, whereas the message tab passes true.
		final TabDescription tabDescription = new TabDescription(tabToolTop.toString(), tabIcon16x16, treeViewInput, false);
		return tabDescription;
	}

	/**
	 * Lists every object of every imported type as a root with an empty child list, so this tab's
	 * tree has no nesting.
	 */
	private static TabDescription createMessageTabDescription(final IImportJob importJob) {
		final String tabToolTop = Messages.getString("MIJEImportDialog.ToolTipText"); //$NON-NLS-1$
		final IStreamResource tabIcon16x16 = Icons16x16.INFO;

		final List<IImportedObject> allObjects = new ArrayList<IImportedObject>();
		final Map<IImportedObject,List<? extends IImportedObject>> parent2Children = new HashMap<IImportedObject,List<? extends IImportedObject>>();

		final Collection<? extends IImportedObjectType> importedObjectTypes = importJob.getImportedObjectTypes();
		for(final IImportedObjectType importedObjectType : importedObjectTypes) {
			final Collection<? extends IImportedObject> allObjectsOfCurrentType = importedObjectType.getObjects();
			allObjects.addAll(allObjectsOfCurrentType);
			for(final IImportedObject importedObject : allObjectsOfCurrentType) {
				parent2Children.put(importedObject, Collections.emptyList());
			}
		}

		final TreeViewInput<IImportedObject> input = new TreeViewInput<IImportedObject>(allObjects,parent2Children);
		final TabDescription tabDescription = new TabDescription(tabToolTop, tabIcon16x16, input, true);
		return tabDescription;
	}

	/**
	 * For each content module, this adds the root objects of imported types whose object type
	 * belongs to that module. It then walks children from all roots gathered so far, so roots of
	 * earlier modules are walked again and their map entries are put again.
	 */
	private TreeViewInput<IImportedObject> getTreeViewInput(final IImportJob importJob, final List<IRepositoryModuleTypeID> tabModuleTypeIds) {
		final List<IRepositoryModuleTypeID> repositoryModuleTypeIDs = tabModuleTypeIds;

		final Map<IImportedObject,List<? extends IImportedObject>> parent2Children = new HashMap<IImportedObject,List<? extends IImportedObject>>();

		final List<IImportedObject> rootObjects = new ArrayList<IImportedObject>();
		for(final IRepositoryModuleTypeID moduleTypeID : repositoryModuleTypeIDs) {
			final Collection<? extends IImportedObjectType> importedObjectTypes = importJob.getImportedObjectTypes();
			for(final IImportedObjectType importedObjectType : importedObjectTypes) {
				final IRepositoryObjectType repositoryObjectType = importedObjectType.getObjectType();
				final IRepositoryModuleTypeID importedObjectTypeModuleTypeID = repositoryObjectType.getModuleType().getRepositoryModuleTypeID();
				if(IRepositoryModuleTypeID.IS_EQUAL_MODULE_TYPE_ID_HASHER.isEqual(moduleTypeID, importedObjectTypeModuleTypeID)) {
					rootObjects.addAll(importedObjectType.getRootObjects());
				}
			}
			this.collectChildrenRecursively(rootObjects, parent2Children);
		}
		
		final TreeViewInput<IImportedObject> input = new TreeViewInput<IImportedObject>(rootObjects,parent2Children);
		return input;
	}

	
	/**
	 * Returns the only imported object when exactly one object exists across all imported types,
	 * and null otherwise. Because && binds tighter than ||, the test reads (count > 0 and one
	 * already found) or count > 1. Example: counts 0, 1, 0 return that object; counts 1, 1 reach
	 * the second type with one already found and return null; a count of 2 returns null at once.
	 */
	private static IImportedObject containsSingleObject(final IImportJob importJob) {
		IImportedObject multiObjectImport = null;
		
		ObjectTypeList: for(final IImportedObjectType importedObjectType : importJob.getImportedObjectTypes()) {
			int objectsOfThisType = importedObjectType.getObjects().size();
			if(objectsOfThisType > 0 && multiObjectImport != null || objectsOfThisType > 1) {
				multiObjectImport = null;
				break ObjectTypeList;
			} else if (objectsOfThisType == 1) {
				multiObjectImport = importedObjectType.getObjects().iterator().next();
			}
		}
		return multiObjectImport;
	}

	/**
	 * Walks depth-first and puts each parent with its own children list, so every descendant gets
	 * an entry and a leaf maps to its empty list. The recursion goes as deep as the object tree.
	 */
	private void collectChildrenRecursively(final List<? extends IImportedObject> parentsToAdd_in, final Map<IImportedObject,List<? extends IImportedObject>> parent2Children_mod) {
		for(final IImportedObject parent : parentsToAdd_in) {
			final List<? extends IImportedObject> children = parent.getChildren();
			parent2Children_mod.put(parent,children);
			this.collectChildrenRecursively(children, parent2Children_mod);
		}
	}

}
