/*
 * Writes a project agent's data to a project file and reads such a file back into the same agent.
 * A template import generates fresh UIDs; a full load keeps the original UIDs. Export gathers each
 * kind of data into an EOList named by a role string and hands the nested lists, plus the files
 * they reference, to ProjectFileWriter. Import runs inside a model transaction and a progress
 * dialog, and reads the lists by role in dependency order. Each import step records old-to-new
 * mappings for UIDs, sections, stakeholders, roles, permission operands and files in a per-import
 * ImportState, which later steps use to resolve references. Permissions and links are applied near
 * the end, after the objects they point to exist, and every module's import agent is told when the
 * import starts and when it finishes.
 */
package com.velrevia.cockpit.frame.client.project.datainterchange;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameSectionManager;
import com.velrevia.cockpit.frame.client.project.IFrameStakeholderManager;
import com.velrevia.cockpit.frame.client.project.IFrameUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.ISectionAddID;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationItemBody;
import com.velrevia.cockpit.frame.client.project.core.files.FilesManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.DataManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.FilesAsAttributeValuesHelper;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.FilesAsObjectTypeCategoryIconHelper;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.IFrameLinkManager;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.Plan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.Section;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.SectionImportHelper;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderAddID;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleAddID;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleConnectionAddID;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IImportedPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementAddID;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IAttributeTypesModifier;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.modules.IExportDataProvider;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.frame.client.project.modules.IImportDataAgent;
import com.velrevia.cockpit.frame.client.project.modules.ModuleInformation;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOFileID;
import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EORoleAndStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderRole;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.cockpit.frame.shared.message.IRoleAndStakeholder;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.FileSystemErrorMessageDialogue;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.planagent.controllinginterface.planagent.EXSetupPlanException;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.lib.util.gui.ISubActivityProgressManager;
import de.welreren.lib.util.gui.UsableProcessProgressManager;
import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.IPermissionOwner;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * The only instance field is the project agent, so all state that one import builds up lives in
 * the ImportState created for that run, not in this object.
 */
public class FrameImportExportManager implements IFrameExportDataProvider, IFrameImporter {

	private final static ILogger logger = Logger.getLogger(FrameImportExportManager.class);

	/**
	 * The project that exportData reads from and that every import step writes into; getExportData
	 * also takes the agent as a parameter, but the data managers and modules are read through this
	 * field.
	 */
	private final IFrameProjectAgent projectAgent;


	/**
	 * The null check is an assert, so it only takes effect when the JVM runs with assertions
	 * enabled.
	 */
	public FrameImportExportManager(final IFrameProjectAgent projectAgent) {
		assert projectAgent != null;
		this.projectAgent = projectAgent;
	}



	/**
	 * Accepts any project data that is an IFrameProjectAgent; it does not compare it with the
	 * agent held by this manager.
	 */
	public boolean canExport(final ICockpitProjectData projectData) {
		return projectData instanceof IFrameProjectAgent;
	}

	/**
	 * Hands ProjectFileWriter an anonymous provider: getMainData supplies the nested list tree
	 * built by getExportData, and doExportFiles writes the referenced files into the archive
	 * directory it is given.
	 */
	public void exportData(final File saveFile, final IProgressDisplay pDisplay) throws IOException, JvmExternalResourceInteractionException {
		ProjectFileWriter.createProjectFile(new ProjectFileWriter.IProjectDataProvider() {
			public EOList<EOList<? extends EncodableObjectBase>> getMainData() {
				return getExportData(projectAgent);
			}

			public Collection<EOFileMetaInformation> doExportFiles(final File fileArchiveDirectory) throws JvmExternalResourceInteractionException {
				// The file IDs used as attribute values and those used as category icons are
				// merged by calling addAll on the first returned collection, so that collection
				// has to accept additions.
				final Collection<FileID> usedFiles = FilesAsAttributeValuesHelper.getAllFilesUsedAsAttributeValues(projectAgent);
				usedFiles.addAll(FilesAsObjectTypeCategoryIconHelper.getAllFilesUsedAsObjectTypeCategoryIcons(projectAgent));

				try {
					// Each of the five server and login exceptions is rewrapped in the same way,
					// because this method may only throw JvmExternalResourceInteractionException.
					return projectAgent.getFilesManager().doExportFiles(usedFiles, fileArchiveDirectory);
				} catch (final ServerNotAvailableException e) {
					throw new JvmExternalResourceInteractionException(e);
				} catch (final EXServerException e) {
					throw new JvmExternalResourceInteractionException(e);
				} catch (final LoginCanceledException e) {
					throw new JvmExternalResourceInteractionException(e);
				} catch (final UnknownServerException e) {
					throw new JvmExternalResourceInteractionException(e);
				} catch (final ExPrematureEndOfTransfer e) {
					throw new JvmExternalResourceInteractionException(e);
				}
			}
		}, saveFile);
	}

	/**
	 * Builds a file that contains only a "project" list holding one "metadata" list with the given
	 * EOProject, using the same role names as a full export, so the import side reads it the same
	 * way.
	 */
	public static void saveProjectMetadataAsExportFile(final EOProject project, final File saveFile) throws IOException,
			JvmExternalResourceInteractionException {
		ProjectFileWriter.createProjectFile(new ProjectFileWriter.IProjectDataProvider() {
			public EOList<EOList<? extends EncodableObjectBase>> getMainData() {
				final EOList<EOProject> metadata = new EOList<EOProject>("metadata");
				metadata.add(project);
				final EOList<EOList<? extends EncodableObjectBase>> mainData = new EOList<EOList<? extends EncodableObjectBase>>("project");
				mainData.add(metadata);

				return mainData;
			}

			public Collection<EOFileMetaInformation> doExportFiles(final File fileArchiveDirectory) {
				// Returns null instead of a collection of exported file information, because a
				// file written this way carries only metadata.
				return null;
			}
		}, saveFile);
	}

	/**
	 * The role string given to each EOList here is the key that importProjectFile later passes to
	 * getDataList, so renaming a role on one side without the other stops that kind of data from
	 * being imported.
	 */
	private EOList<EOList<? extends EncodableObjectBase>> getExportData(final IFrameProjectAgent projectToExport) {
		final EOList<EOList<? extends EncodableObjectBase>> result = new EOList<EOList<? extends EncodableObjectBase>>("project");

		final EOList<EncodableObjectBase> metadata = new EOList<EncodableObjectBase>("metadata");
		final Project project = projectToExport.getProjectMetaDataManager().getProject();
		// The metadata list holds exactly one element, the encoded project; importMetadata reads
		// only the first element of this list.
		metadata.add(project.createEncodableObject());

		final EOList<EncodableObjectBase> userDefinedAttributeTypes = new EOList<EncodableObjectBase>("userDefinedAttributeTypes");
		// Only user-defined attribute types are written; built-in types are not part of the file.
		for (final AttributeType type : projectToExport.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes()) {
			userDefinedAttributeTypes.add(type.createEOUserDefinedAttributeType());
		}

		final EOList<EncodableObjectBase> objectTypeCategories = new EOList<EncodableObjectBase>("object-type-category");
		for (final ObjectTypeCategory type : projectToExport.getObjectTypeCategoriesManager().getAllCategories()) {
			objectTypeCategories.add(type.createEncodableObject());
		}

		final EOList<EncodableObjectBase> ueRelationships = new EOList<EncodableObjectBase>("uniqueElementContainment");
		ueRelationships.addAll(projectToExport.getUniqueElementRelationshipManager().getAllRelationshipsOfProject());

		final EOList<EOStakeholder> stakeholders = new EOList<EOStakeholder>("stakeholders");
		stakeholders.addAll(projectToExport.getFrameStakeholderManager().getExportManager().getEOStakeholders());

		final EOList<EOStakeholderRole> roles = new EOList<EOStakeholderRole>("stakeholder roles");
		roles.addAll(projectToExport.getFrameStakeholderManager().getExportManager().getEORoles());

		final EOList<EORoleAndStakeholder> stakeholderRoleConnections =
			new EOList<EORoleAndStakeholder>("stakeholder role connections");
		// The connections are derived from the stakeholder and role lists filled just above, so
		// those two lists must be built before this call.
		stakeholderRoleConnections.addAll(projectToExport.getFrameStakeholderManager().getExportManager().getConnections(stakeholders,
				roles));

		final EOList<EOUniqueElement> uniqueElements = new EOList<EOUniqueElement>("unique elements");
		uniqueElements.addAll(projectToExport.getFrameUniqueElementMgr().getExportDataProvider().getAllUniqueElements());

		final EOList<EncodableObjectBase> sections = new EOList<EncodableObjectBase>("sections");
		final ISectionExportDataProvider sectionDataProvider = projectToExport.getFrameSectionManager().getExportDataProvider();
		sections.addAll(sectionDataProvider.getAllSections());

		final EOList<EncodableObjectBase> plans = new EOList<EncodableObjectBase>("plans");
		for (final IPlanRW plan : projectToExport.getFrameSectionManager().getPlanRWs()) {
			plans.add(plan.createEncodableObject());
		}

		final EOList<EOUniqueElementOccurrence> occurences = new EOList<EOUniqueElementOccurrence>("unique element occurences");
		// The occurrences are computed from the unique element list filled earlier in this method,
		// so that list has to be complete first.
		occurences.addAll(projectToExport.getFrameUniqueElementMgr().getExportDataProvider().getUniqueElementOccurences(uniqueElements));

		final EOList<EncodableObjectBase> users = new EOList<EncodableObjectBase>("serverusersandgroups");
		final Collection<IPermissionOwner> allOwners = projectToExport.getFramePermissionManager().getAllPermissionOwners();
		for (final IPermissionOwner owner : allOwners) {
			// owner type 2 denotes stakeholder roles, which are exported separately
			if (owner.getPermissionOwnerType() != 2) {
				// The cast relies on every owner that is not a role also being an encodable
				// object; the assert checks this only when assertions are enabled. On import,
				// storeServerUsersAndGroups keeps only the entries of this list that are
				// IPermissionOwner.
				assert owner instanceof EncodableObjectBase;
				users.add((EncodableObjectBase) owner);
			}
		}

		final EOList<EOPermission> permissions = new EOList<EOPermission>("permissions");
		permissions.addAll(projectToExport.getFramePermissionManager().getAllPermissions());

		final EOList<EncodableObjectBase> links = new EOList<EncodableObjectBase>("links");
		final IFrameLinkManager linkManager = projectToExport.getLinkManager();
		links.addAll(linkManager.getAllLinks());

		final EOList<EOList<? extends EOFrameData>> frameData = new EOList<EOList<? extends EOFrameData>>("frame_data");
		// Only managers that are DataManager instances contribute frame data; any other
		// IFrameDataManager is skipped without a log entry.
		for (final IFrameDataManager dataManager : projectAgent.getDataManagers()) {
			if (dataManager instanceof DataManager) {
				addEOLists(dataManager, frameData);
			}
		}

		final EOList<EOList<? extends EncodableObjectBase>> moduleData =
			new EOList<EOList<? extends EncodableObjectBase>>("module data");

		// Each module contributes one list per data type ID it reports, and each list is stored
		// under module data as its own sublist.
		final Collection<ModuleInformation> allModuleInformation =
			projectAgent.getModuleController().getAllModuleInformation();
		for (final Iterator<ModuleInformation> itMI = allModuleInformation.iterator(); itMI.hasNext();) {
			final ModuleInformation moduleInformation = itMI.next();
			final IFMCAModule moduleFacade = moduleInformation.getModuleFacade();

			final Collection<String> moduleDataTypes = moduleFacade.getTrueDataTypeIDs();
			final IExportDataProvider dataProvider = moduleFacade.getExportDataProvider();
			for (final Iterator<String> itMDT = moduleDataTypes.iterator(); itMDT.hasNext();) {
				final String moduleDataTypeID = itMDT.next();
				final EOList<? extends EncodableObjectBase> allModuleDataOfCurrentType =
					dataProvider.getExportList(moduleDataTypeID);
				// Setting the role to the type ID overwrites whatever role the provider gave the
				// list. When no module accepts the list on import, importModuleData treats the
				// part of this role before its last dot as the module ID.
				allModuleDataOfCurrentType.setRole(moduleDataTypeID);
				moduleData.add(allModuleDataOfCurrentType);
			}
		}

		// This order fixes the order of the sublists in the written file. importProjectFile
		// fetches each list by its role name and follows its own order of steps.
		result.add(metadata);
		result.add(userDefinedAttributeTypes);
		result.add(objectTypeCategories);
		result.add(ueRelationships);
		result.add(stakeholders);
		result.add(users);
		result.add(roles);
		result.add(stakeholderRoleConnections);
		result.add(uniqueElements);
		result.add(sections);
		result.add(plans);
		result.add(occurences);
		result.add(frameData);
		result.add(permissions);
		result.add(moduleData);
		result.add(links);
		return result;
	}

	/**
	 * Groups the manager's items into one EOList per type ID, named after that type ID. For
	 * example, items A of type "x", B of type "y" and C of type "x" give the lists "x" [A, C] and
	 * "y" [B]. Because the lists are held in a HashMap, the order in which they are added to the
	 * collection is not defined. Items that are not IFrameDataRW are logged and left out.
	 */
	private static void addEOLists(final IFrameDataManager dataManager, final Collection<EOList<? extends EOFrameData>> collection) {
		final Map<String, EOList<EOFrameData>> lists = new HashMap<String, EOList<EOFrameData>>();

		final Collection<? extends IAttributeOwner> data = dataManager.getData();
		for (final IAttributeOwner frameData : data) {
			if (frameData instanceof IFrameDataRW) {
				final EOFrameData frameDataAsEO = ((IFrameDataRW) frameData).createEncodableObject();
				EOList<EOFrameData> list = lists.get(frameData.getTypeID());
				if (list == null) {
					list = new EOList<EOFrameData>(frameData.getTypeID());
					lists.put(frameData.getTypeID(), list);
				}
				list.add(frameDataAsEO);
			} else {
				logger.warn("Data manager returned data items for export which are not of type IFrameDataRW: UID = "
						+ frameData.getUID() + " / TypeID = " + frameData.getTypeID() + " / Type = "
						+ frameData.getClass().getName());
			}
		}
		collection.addAll(lists.values());
	}



	public void importProjectTemplate(final ProjectFileAccess projectFile, final Shell shell) throws ImportFailedException {
		final boolean withPermissions = true;
		final boolean withProjectAttributes = true;
		final boolean withProjectDescriptionLogoAndCopyright = false;
		final boolean generateNewUIDs = true;
		final boolean importFileMetaInformation = false;

		importProjectFileWithProgressMonitor(projectFile, shell, withPermissions, withProjectAttributes,
				withProjectDescriptionLogoAndCopyright, generateNewUIDs, importFileMetaInformation);
	}



	public void loadProjectFromACP(final ProjectFileAccess projectFile, final Shell shell) throws ImportFailedException {
		final boolean withPermissions = true;
		final boolean withProjectAttributes = true;
		final boolean withProjectDescriptionLogoAndCopyright = true;
		final boolean generateNewUIDs = false;
		final boolean importFileMetaInformation = true;

		importProjectFileWithProgressMonitor(projectFile, shell, withPermissions, withProjectAttributes,
				withProjectDescriptionLogoAndCopyright, generateNewUIDs, importFileMetaInformation);
	}



	/**
	 * Runs the whole import inside the model transaction. Runnable.run cannot throw checked
	 * exceptions, so a failure is stored in a one-element array and rethrown once
	 * executeTransaction has returned.
	 */
	private void importProjectFileWithProgressMonitor(final ProjectFileAccess projectFile, final Shell shell, final boolean withPermissions,
			final boolean withProjectAttributes, final boolean withProjectDescriptionLogoAndCopyright, final boolean generateNewUIDs,
			final boolean importFileMetaInformation) throws ImportFailedException {

		// A one-element array is used because the anonymous Runnable can only capture final
		// variables, yet it has to hand a failure back to this method.
		final ImportFailedException[] exceptionWrapper = new ImportFailedException[1];
		projectAgent.getModelTransactionManager().executeTransaction(new Runnable() {

			public void run() {
				final IRunnableWithProgress runnable = new IRunnableWithProgress() {
					public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							// A fresh ImportState is created for every run, so UID and file
							// mappings from an earlier import never affect this one.
							final ImportState importState = new ImportState();
							importProjectFile(projectFile, withPermissions, withProjectAttributes, withProjectDescriptionLogoAndCopyright,
									generateNewUIDs, importFileMetaInformation, monitor, importState);

							// The warning dialog for module data and links that were not imported
							// is shown only if importProjectFile returned normally; if it threw,
							// the dialog is skipped.
							displayWarningForNonImportedModuleData(importState.nonSupportedModuleIDs2CountOfNonImportedData,
									importState.nonSupportedModuleIDs2CountOfNonImportedLinks, shell);
						} catch (final Exception e) {
							// Every failure is wrapped in InvocationTargetException, the checked
							// exception that IRunnableWithProgress.run allows besides
							// InterruptedException; the catch below unwraps it again.
							throw new InvocationTargetException(e);
						}
					}
				};

				final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell);
				progressDialog.setOpenOnRun(true);
				try {
					// With fork false the runnable executes on the calling thread rather than a
					// worker thread, and with cancelable false the dialog offers no cancel button.
					progressDialog.run(false, false, runnable);
				} catch (final InvocationTargetException ite) {
					final Throwable ta = ite.getTargetException();
					// An ImportFailedException from the import is passed on as it is, so its own
					// message reaches the caller.
					if (ta instanceof ImportFailedException) {
						exceptionWrapper[0] = (ImportFailedException) ta;
					} else if (ta instanceof ProjectFileAccess.ProjectFileAccessException) {
						exceptionWrapper[0] = new ImportFailedException(ta);
					} else {
						exceptionWrapper[0] = new ImportFailedException(ta);
					}

					// Every other failure is wrapped as well, so the caller sees the import as
					// failed.
					logger.error("Exception during client project import:", ta);
				} catch (final InterruptedException e) {
					// Interruption is treated like any other failure: it is logged and turned into
					// an ImportFailedException.
					logger.error("Import unexpectedly canceled.", e);
					exceptionWrapper[0] = new ImportFailedException(e);
				}
			}
		});
		// The stored exception is rethrown only after executeTransaction has returned, so the
		// transaction call has finished before the caller sees the failure.
		if (exceptionWrapper[0] != null) {
			throw exceptionWrapper[0];
		}
	}

	/**
	 * Turns both counter maps into one list of problems, data entries first and link entries
	 * after. Each module with a count of at least one gets one problem with severity 3, using a
	 * plural or singular message depending on the count. For example, {"m": 2} in the data map
	 * produces the plural message bound to "2" and the module's display name.
	 */
	private static void displayWarningForNonImportedModuleData(
			final Map<String, Integer> nonSupportedModuleIDs2CountOfNonImportedData, final Map<String, Integer> nonSupportedModuleIDs2CountOfNonImportedLinks,
			final Shell parentShell) {

		if (!nonSupportedModuleIDs2CountOfNonImportedData.isEmpty() || !nonSupportedModuleIDs2CountOfNonImportedLinks.isEmpty()) {

			// The initial capacity only covers the data map; the list simply grows when link
			// entries are added.
			final Collection<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>(
					nonSupportedModuleIDs2CountOfNonImportedData.size());
			final Iterator<Map.Entry<String, Integer>> iteratorNonSupportedModuleID2CountOfNonImportedData = nonSupportedModuleIDs2CountOfNonImportedData
					.entrySet().iterator();
			while (iteratorNonSupportedModuleID2CountOfNonImportedData.hasNext()) {
				final Map.Entry<String, Integer> nonSupportedModuleID2CountOfNonImportedData = iteratorNonSupportedModuleID2CountOfNonImportedData.next();

				// 0. Get info on problem
				final String moduleID = nonSupportedModuleID2CountOfNonImportedData.getKey();


				// --- Initialise Message ---
				final String cause = Messages.getString("FrameImportExportManagerIngoredData.CauseUnspecified");
				// The message key is built by appending the module ID, so each module can have its
				// own display name in the string table.
				String moduleName = Messages.getString("FrameImportExportManagerIngoredData.ModuleName." + moduleID);
				if (moduleName.startsWith("!")) {
					// no string table entry --> use default
					moduleName = moduleID;
				}
				String consequence;
				final int severity;


				// A count of zero or less matches neither branch and adds no problem. This happens
				// when importModuleData logs an unclaimed module list that is empty, since
				// logIgnoredData then stores 0 for that module.
				final int numberOfNonImportedData = nonSupportedModuleID2CountOfNonImportedData.getValue().intValue();
				if (numberOfNonImportedData > 1) {
					// 1. more than one data item --> plural
					consequence = NLS.bind(Messages.getString("FrameImportExportManagerIngoredData.ConsequenceDatas"), Integer
							.toString(numberOfNonImportedData), moduleName);
					severity = 3;
					final IModificationProblem modificationProblem = new ModificationProblem(cause, consequence, severity);
					modificationProblems.add(modificationProblem);
				} else if (numberOfNonImportedData == 1) {
					// 2. only one data item --> singular
					consequence = NLS.bind(Messages.getString("FrameImportExportManagerIngoredData.ConsequenceData"), moduleName);
					severity = 3;
					final IModificationProblem modificationProblem = new ModificationProblem(cause, consequence, severity);
					modificationProblems.add(modificationProblem);
				}

			}

			// Same handling as the data loop above, but with the link message keys. The counts
			// here come from importLinks, one for each link that addLinks did not accept.
			final Iterator<Map.Entry<String, Integer>> iteratorNonSupportedModuleID2CountOfNonImportedLinks = nonSupportedModuleIDs2CountOfNonImportedLinks
					.entrySet().iterator();
			while (iteratorNonSupportedModuleID2CountOfNonImportedLinks.hasNext()) {
				final Map.Entry<String, Integer> nonSupportedModuleID2CountOfNonImportedLinks = iteratorNonSupportedModuleID2CountOfNonImportedLinks
						.next();

				// 0. Get info on problem
				final String moduleID = nonSupportedModuleID2CountOfNonImportedLinks.getKey();


				// --- Initialise Message ---
				final String cause = Messages.getString("FrameImportExportManagerIngoredData.CauseUnspecified");
				String moduleName = Messages.getString("FrameImportExportManagerIngoredData.ModuleName." + moduleID);
				if (moduleName.startsWith("!")) {
					// no string table entry --> use default
					moduleName = moduleID;
				}
				String consequence;
				final int severity;


				final int numberOfNonImportedData = nonSupportedModuleID2CountOfNonImportedLinks.getValue().intValue();
				if (numberOfNonImportedData > 1) {
					// 1. more than one data item --> plural
					consequence = NLS.bind(Messages.getString("FrameImportExportManagerIngoredData.ConsequenceLinks"), Integer
							.toString(numberOfNonImportedData), moduleName);
					severity = 3;
					final IModificationProblem modificationProblem = new ModificationProblem(cause, consequence, severity);
					modificationProblems.add(modificationProblem);
				} else if (numberOfNonImportedData == 1) {
					// 2. only one data item --> singular
					consequence = NLS.bind(Messages.getString("FrameImportExportManagerIngoredData.ConsequenceLink"), moduleName);
					severity = 3;
					final IModificationProblem modificationProblem = new ModificationProblem(cause, consequence, severity);
					modificationProblems.add(modificationProblem);
				}

			}

			// The maps can be non-empty while every count is zero, so the list is checked again
			// before the dialog is opened; otherwise an empty dialog could appear.
			if (!modificationProblems.isEmpty()) {
				// 2. Display all warnings
				final ModificationProblemsDialog modificationProblemsDialog = new ModificationProblemsDialog(modificationProblems, Messages
						.getString("FrameImportExportManagerIngoredData.Title"), Messages.getString("FrameImportExportManagerIngoredData.Message"),
						parentShell);
				modificationProblemsDialog.open();
			}
		}
	}

	/**
	 * The order of the steps follows their dependencies. Files are staged before anything whose
	 * attributes may reference them. Stakeholders and roles come before their connections.
	 * Sections come before plans. Unique elements come before plans, which need them for
	 * occurrences. Frame and module data come before links, which are remapped through
	 * replacedUIDsOfAllObjects. Permissions come last, once every operand and owner they refer to
	 * exists.
	 */
	private void importProjectFile(final ProjectFileAccess projectFile, final boolean withPermissions, final boolean withProjectAttributes,
			final boolean withProjectDescriptionLogoAndCopyright, final boolean generateNewUIDs, final boolean importFileMetaInformation,
			final IProgressMonitor progressMonitor, final ImportState importState) throws ImportFailedException, ProjectFileAccess.ProjectFileAccessException {

		// The total number of tasks announced to the progress manager; each startNextTask call
		// below moves it on by one task.
		final int numberOfTasks = 18;

		final UsableProcessProgressManager progressManager = new UsableProcessProgressManager(progressMonitor, Messages
				.getString("FrameImportExportManager.import_data"), numberOfTasks);

		// Start of Import Process
		progressManager.startNextTask(Messages.getString("FrameImportExportManager.start_import"));
		// importStarted runs before the outer try, so if it throws, importFinished is not called
		// and the project file is not disposed.
		importStarted();
		try {
		// Two nested try blocks: the inner finally always releases the staged temporary files, and
		// the outer finally always notifies the modules and disposes the project file, whichever
		// step fails.
		try {

		progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_server_users"));
		// The server users and groups are only collected here; importPermissions uses them much
		// later to check that a permission's owner was part of the export.
		storeServerUsersAndGroups(projectFile.getDataList("serverusersandgroups"), importState);

		ISubActivityProgressManager subProgressManager = progressManager.startNextTask(Messages
				.getString("FrameImportExportManager.import_custom_properties"));
		// Custom attribute types are added before any data is imported, so that attributes of the
		// imported objects can refer to them.
		importUserDefinedAttributeTypes(projectFile.getDataList("userDefinedAttributeTypes"), subProgressManager);


		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_files"));
		// Must run before any step that calls handleFileAttributes or handleFileID, because those
		// look up the replacedFileIDs map that this step fills.
		initialiseFileImport(projectFile.getDataList("fileMetaInformation"), projectFile, importFileMetaInformation, importState);

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_objecttypecategories"));
		final EOList<? extends EncodableObjectBase> objectTypeCategoryList = projectFile.getDataList("object-type-category");
		// The generateNewUIDs flag is passed on as the updateMetaData argument of
		// importObjectTypeCategories.
		importObjectTypeCategories(objectTypeCategoryList, generateNewUIDs, importState, subProgressManager);

		progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_projectproperties"));
		// Both public entry points pass true, so in practice the metadata step is always run; only
		// the set of excluded attributes differs between them.
		if (withProjectAttributes) {
			importMetadata(projectFile.getDataList("metadata"), withProjectDescriptionLogoAndCopyright, importState);
		}

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_stakeholders"));
		importStakeholders(projectFile.getDataList("stakeholders"), generateNewUIDs, importState, subProgressManager);

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_roles"));
		importStakeholderRoles(projectFile.getDataList("stakeholder roles"), generateNewUIDs, importState, subProgressManager);

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_connections"));
		importStakeholderRoleConnections(projectFile.getDataList("stakeholder role connections"), importState, subProgressManager);

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_permissions"));
		// The permissions are only stored here; they are applied near the end, after every operand
		// they may refer to has been imported and mapped.
		storePermissions(projectFile.getDataList("permissions"), importState);

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_unique_elements"));
		importUniqueElements(projectFile.getDataList("unique elements"), generateNewUIDs, importState, subProgressManager);

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_folders"));
		importSections(projectFile.getDataList("sections"), generateNewUIDs, projectFile, importState, subProgressManager);

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_plans"));
		// The occurrences are grouped by their exported plan UID before the plans are imported, so
		// each plan can find its own occurrences with a single map lookup.
		final Map<String, Collection<EOUniqueElementOccurrence>> ueOccurrenceMap = 
			prepareUniqueElementOccurrences(projectFile.getDataList("unique element occurences"));

		importPlans(projectFile.getDataList("plans"), ueOccurrenceMap, generateNewUIDs, importState, subProgressManager);

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_frame_data"));
		importFrameData(projectFile.getDataList("frame_data"), generateNewUIDs, importState, subProgressManager);

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_module_data"));
		importModuleData(projectFile.getDataList("module data"), generateNewUIDs, importState, subProgressManager);

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_links"));
		// Links are imported after all steps that fill replacedUIDsOfAllObjects, because adaptLink
		// rewrites their ends through that map.
		importLinks(projectFile.getDataList("links"), subProgressManager, importState);

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_permissions"));
		if (withPermissions) {
			// Passing false means that a permission whose operand has no replacement is still
			// added, as a copy bound to this project's UID, instead of being skipped.
			importPermissions(importState, false);
		}

		subProgressManager = progressManager.startNextTask(Messages.getString("FrameImportExportManager.import_files"));
		} finally {
		// Runs in the inner finally, so the files staged in temporary storage are released even
		// when a step above has thrown.
		finaliseFileImport(importState);			

		}
		// Runs after every step that fills replacedUIDsOfAllObjects. On failure importFinished
		// is still called, so module agents are notified and the project file is disposed.
		final boolean success = projectAgent.getConfigurationManager().updateUIDsInConfigurationItems(importState.replacedUIDsOfAllObjects); 
		// A false result from the configuration update becomes an ImportFailedException, which
		// importProjectFileWithProgressMonitor passes on to the caller.
		if(success!=true) {
			throw new ImportFailedException("Could not update the configuration items.");
		}

		progressManager.startNextTask(Messages.getString("FrameImportExportManager.delete_temporary_files"));
		} finally {
		// The project file is disposed here, so the ProjectFileAccess must not be used after
		// importProjectFile returns or throws past this point.
		importFinished(projectFile);
		}

		// End of import process
		progressManager.finishProcess();
	}



	/**
	 * Notifies the import agent of every registered module, in the order the module controller
	 * returns them, before any data is read.
	 */
	private void importStarted() {
		for (final ModuleInformation mi : projectAgent.getModuleController().getAllModuleInformation()) {
			final IImportDataAgent agent = mi.getModuleFacade().getImportDataAgent();
			agent.importStarted();
		}

	}

	/**
	 * Called in the outer finally of importProjectFile, so the modules are notified and the file
	 * is disposed on success and on failure alike.
	 */
	private void importFinished(final ProjectFileAccess preparedLoadFile) {
		final Collection<ModuleInformation> modules = projectAgent.getModuleController().getAllModuleInformation();
		for (final ModuleInformation mi : modules) {
			final IImportDataAgent agent = mi.getModuleFacade().getImportDataAgent();
			agent.importFinished();
		}
		preparedLoadFile.dispose();
	}

	/**
	 * Increases the counter for data with the given moduleID given by <tt>dataCount</tt>.
	 */
	private static void logIgnoredData(final Map<String, Integer> nonSupportedModuleIDs2CountOfNonImportedData, final String moduleID, final int dataCount) {
		Integer currentCount = nonSupportedModuleIDs2CountOfNonImportedData.get(moduleID);
		if (currentCount == null) {
			currentCount = Integer.valueOf(0);
		}
		nonSupportedModuleIDs2CountOfNonImportedData.put(moduleID, Integer.valueOf(currentCount.intValue() + dataCount));
	}



	/**
	 * A null list is ignored. Only entries that are IPermissionOwner are kept, and a HashSet is
	 * used, so owners that compare as equal are stored only once.
	 */
	private static void storeServerUsersAndGroups(final EOList<? extends EncodableObjectBase> serverUsersAndGroups, final ImportState importState) {
		if (serverUsersAndGroups != null) {
			for (final Iterator<? extends EncodableObjectBase> iterator = serverUsersAndGroups.iterator(); iterator.hasNext();) {
				final EncodableObjectBase eo = iterator.next();
				if (eo instanceof IPermissionOwner) {
					importState.originalUsersAndGroups.add((IPermissionOwner) eo);
				}
			}
		}
	}

	/**
	 * A null list is ignored, and only EOPermission entries are kept; importPermissions later
	 * removes each one from this set as it processes it.
	 */
	private static void storePermissions(final EOList<? extends EncodableObjectBase> permissions, final ImportState importState) {
		if (permissions != null) {
			for (final Iterator<? extends EncodableObjectBase> iterator = permissions.iterator(); iterator.hasNext();) {
				final EncodableObjectBase eo = iterator.next();
				if (eo instanceof EOPermission) {
					importState.originalPermissions.add((EOPermission) eo);
				}
			}
		}
	}

	/**
	 * For each stored permission the operand is chosen first. If its type is the project's own
	 * operand type, the operand is the project agent; otherwise it is looked up in
	 * replacedPermissionOperands. The owner is then resolved as a role or as a server user or
	 * group, and a permission template must exist for it. With a found operand, the permission is
	 * added through the API; without one, a copy bound to this project's UID is added. Server
	 * failures on the single commit at the end are only logged. Because replacedPermissionOperands
	 * is mostly filled only when new UIDs are generated, on a full load most permissions take the
	 * copy path and keep their original operand UID.
	 */
	private void importPermissions(final ImportState importState, final boolean forPermissionOperandsInReplacementMapOnly) {
		final HashSet<String> nonExistingPermissionOwners = new HashSet<String>();

		for (final Iterator<EOPermission> permissionIterator = importState.originalPermissions.iterator(); permissionIterator.hasNext();) {
			final EOPermission permission = permissionIterator.next();
			IPermissionOperand operand;
			if (permission.getOperandType().equals(projectAgent.getPermissionOperandType())) {
				operand = projectAgent;
			} else {
				operand = getReplacedPermissionOperand(permission, importState);
			}

			// When the flag is true, permissions without a replacement operand are skipped here
			// and left in originalPermissions, because the removal at the end of the loop body is
			// not reached.
			if (operand == null && forPermissionOperandsInReplacementMapOnly) {
				// op is not in replacementMap, ignore permission
				continue;
			}
			
			IPermissionOwner owner = null;
			// owner type 2 denotes stakeholder roles
			if (permission.getOwnerType() == 2) {
				// A role owner is resolved through replacedStakeholderRoles first, so on a
				// template import it points to the newly created role rather than the exported
				// one.
				owner = getStakeholderRole(permission.getOwnerID(), importState);
			} else {
				owner = getServerUserOrGroup(permission.getOwnerType(), permission.getOwnerID(), importState);
			}
			if (owner != null) {
				final CockpitPermissionTemplate template = projectAgent.getFramePermissionManager().getTemplate(permission);

				if (template != null) {
					if (operand != null) {
						// replace uid and add permission by api


						projectAgent.getFramePermissionManager().addPermission(owner, operand, template);
					} else {
						// add permission without operand, to be adapted by linked modules

						final EOPermission newPermission = new EOPermission(permission);
						// The copy takes the project's UID as its subset UID and the resolved
						// owner's ID, so it belongs to this project even though its operand UID is
						// the one from the file.
						newPermission.setSubSetUID(projectAgent.getUID());
						newPermission.setOwnerID(owner.getPermissionOwnerID());

						projectAgent.getFramePermissionManager().addPermission(newPermission);
					}
				} else {
					logger
							.warn("Permission not imported because no permission template is registered for permission operation "
									+ permission.getOperation()
									+ (permission.getOperation2() != null ? " (sub type: " + permission.getOperation2() + ")" : "")
									+ " on operandtype " + permission.getOperandType() + ".");
				}
			} else {
				final String permissionOwnerID = permission.getOwnerID();
				// HashSet.add returns false for an ID it already holds, so each missing owner is
				// logged only once however many permissions it has.
				if (nonExistingPermissionOwners.add(permissionOwnerID)) {
					logger.warn("Permissions for non-existing permissionowner " + permissionOwnerID + " were not imported.");
				}
			}
			// Removing through the iterator empties originalPermissions as permissions are
			// processed, which avoids a ConcurrentModificationException while the loop is running.
			permissionIterator.remove();

		}

		try {
			// All permissions added in the loop are committed together; if the server call fails,
			// the error is logged and the import carries on.
			projectAgent.getFramePermissionManager().commit();
		} catch (final EXServerException e) {
			logger.error("could not execute", e);
		} catch (final ServerNotAvailableException e) {
			logger.error("could not execute", e);
		} catch (final UnknownServerException e) {
			logger.error("could not execute", e);
		} catch (final LoginCanceledException e) {
			logger.error("could not execute", e);
		}
	}

	/**
	 * Returns a replacement for the operand <tt>permission</tt> iff a replacement was stored in the
	 * <tt>replacedPermissionOperands</tt> map, otherwise <tt>null</tt> is returned.
	 */
	private static IPermissionOperand getReplacedPermissionOperand(final EOPermission permission, final ImportState importState) {
		// The key is the operand UID followed directly by the operand type. This is the same
		// format used when entries are put into replacedPermissionOperands by the section, module
		// data and frame data steps. For example, UID "u1" with type "T" gives the key "u1T".
		final String key = permission.getOperandUID() + permission.getOperandType();
		final IPermissionOperand replacedOperand = importState.replacedPermissionOperands.get(key);
		return replacedOperand;
	}

	/**
	 * The first loop only confirms that the file listed an owner with exactly this type and ID;
	 * the ID it keeps is equal to ownerID. The second loop returns the project's current owner of
	 * the same type whose ID matches that ID ignoring case. Null means the file did not list the
	 * owner or the project has no matching owner.
	 */
	private IPermissionOwner getServerUserOrGroup(final int ownerType, final String ownerID, final ImportState importState) {
		String ownerNID = null;

		for (final Iterator<IPermissionOwner> userIter = importState.originalUsersAndGroups.iterator(); userIter.hasNext();) {
			final IPermissionOwner owner = userIter.next();
			if (owner.getPermissionOwnerType() == ownerType && owner.getPermissionOwnerID().equals(ownerID)) {
				ownerNID = owner.getPermissionOwnerID();
				break;
			}
		}
		if (ownerNID != null) {
			for (final Iterator<IPermissionOwner> iterator = projectAgent.getFramePermissionManager().getAllPermissionOwners().iterator(); iterator
					.hasNext();) {
				final IPermissionOwner owner = iterator.next();
				if (owner.getPermissionOwnerType() == ownerType && owner.getPermissionOwnerID().equalsIgnoreCase(ownerNID)) {
					return owner;
				}
			}
		}
		return null;
	}

	/**
	 * For each file meta information entry whose file is present in the export's file root, the
	 * file is loaded into temporary storage and old-to-new FileID is recorded. Entries whose file
	 * is missing get no mapping, so attributes pointing to them keep their old ID. Any file system
	 * failure aborts the whole import with a generic file system message.
	 */
	private void initialiseFileImport(final EOList<? extends EncodableObjectBase> fileMetaInformationList, final ProjectFileAccess projectFile,
			final boolean importFileMetaInformation, final ImportState importState) throws ProjectFileAccess.ProjectFileAccessException, ImportFailedException {
		try {
			for (final EncodableObjectBase fileMetaInformation_asObject : fileMetaInformationList) {
				if (fileMetaInformation_asObject instanceof EOFileMetaInformation) {
					final EOFileMetaInformation fileMetaInformation = ((EOFileMetaInformation) fileMetaInformation_asObject);
					final FileID oldFileID = new FileID(fileMetaInformation.getFileUID());

					final File file = FilesManager.getFileInExport(oldFileID, projectFile.getFilesRoot());
					if (file != null) {
						// Each call to toInputStream opens a new FileInputStream on the exported
						// file, and the resource reports the file's original name as its name.
						final IStreamResource streamResource = new IStreamResource() {

							public String getName() {
								return fileMetaInformation.getOriginalFileName();
							}

							public InputStream toInputStream() throws JvmExternalResourceInteractionException {
								try {
									return new FileInputStream(file);
								} catch (final FileNotFoundException e) {
									FrameImportExportManager.logger.error("Can not create file input stream for imported file.", e);
									throw new JvmExternalResourceInteractionException(e);
								}
							}
						};

						FileID newFileID = null;
						if (importFileMetaInformation) {
							newFileID =
								projectAgent.getFilesManager().loadFileIntoTemporaryStorage(
										streamResource,
										new FileMetaInformationItemBody(fileMetaInformation.getOriginalFileName(), fileMetaInformation
												.getCreationDate()));
						} else {
							newFileID =
								projectAgent.getFilesManager()
										.loadFileIntoTemporaryStorage(
													streamResource
											);
						}

						// This map is read by handleFileID to rewrite file references, and by
						// finaliseFileImport to release the staged copies.
						importState.replacedFileIDs.put(oldFileID, newFileID);
					}
				}
			}
		} catch (final JvmExternalResourceInteractionException jeriE) {
			throw new ImportFailedException(FileSystemErrorMessageDialogue.getFileSystemErrorMessage());
		}
	}

	/**
	 * Removes every staged file from temporary storage, whether or not handleFileID marked it as
	 * referenced during the import.
	 */
	private void finaliseFileImport(final ImportState importState) {
		for (final FileID newFileID : importState.replacedFileIDs.values()) {
			projectAgent.getFilesManager().removeFileFromTemporaryStorage(newFileID);
		}
	}

	/**
	 * For each unique element, a template import gives it a new UID, this project's UID and no
	 * meta attributes; file attributes are then remapped and the element is added if the manager
	 * grants permission. Old-to-new UIDs are recorded only for template imports, and importPlans
	 * uses them to attach occurrences.
	 */
	private void importUniqueElements(final EOList<? extends EncodableObjectBase> uniqueElements, final boolean generateNewUIDs,
			final ImportState importState, final ISubActivityProgressManager progressManager) {
		if (uniqueElements == null) {
			return;
		}

		progressManager.setNumberOfSteps(uniqueElements.size());

		for (final EncodableObjectBase eo : uniqueElements) {
			// Progress changes for each unique element
			progressManager.startNextStep();

			if (eo instanceof EOUniqueElement) {
				// transmogrify EO into real UE
				final EOUniqueElement eoUE = (EOUniqueElement) eo;
				final IFrameUniqueElementManager ueManager = projectAgent.getFrameUniqueElementMgr();
				// The old UID is read before setUID is called, because the EO is changed in place
				// and the exported UID would otherwise be lost.
				final String oldUniqueElementUID = eoUE.getUID();

				if (generateNewUIDs) {
					eoUE.setUID(UUIDGenerator.getUniqueID()); // create new UID
					eoUE.setProjectUID(projectAgent.getProjectUID()); // set new project UID
					removeMetaAttributes(eoUE);
				}

				handleFileAttributes(eoUE.getAttributes(), importState);


				// try to import unique element, report problems in case of failure
				final IUniqueElementAddID addID = ueManager.requestUniqueElementImportPermission(eoUE);
				if (addID.permissionGranted()) {
					try {
						final IUniqueElement importedUE = projectAgent.getFrameUniqueElementMgr().createUniqueElement(addID);
						if (generateNewUIDs) {
							importState.replacedUniqueElementUIDs.put(oldUniqueElementUID, importedUE.getUID());
							importState.replacedUIDsOfAllObjects.put(oldUniqueElementUID, importedUE.getUID());
						}
					} catch (final EXNoPermission e) {
						logger.error("Could not create unique element due to missing permission.", e);
					}
				} else {
					logger.warn("Could not import unique element for the following reason: "
							+ addID.getModificationProblem().getHumanReadableDescriptionOfCause());
				}
			}
		}
	}

	/**
	 * Works in two progress steps. The first checks each candidate type and skips it if a type
	 * with that ID already exists, if its data type is unknown, or if the permission check reports
	 * problems. The second step adds all the remaining candidates in a single call.
	 */
	private void importUserDefinedAttributeTypes(final Collection<? extends EncodableObjectBase> userDefinedAttributeTypes,
			final ISubActivityProgressManager progressManager) {
		if (userDefinedAttributeTypes == null) {
			return;
		}

		progressManager.setNumberOfSteps(2);
		final IFrameUserDefinedAttributeTypesManager udManager = projectAgent.getFrameUserDefinedAttributeTypesManager();

		ISubActivityProgressManager subProgressManager = progressManager.startNextStep();
		subProgressManager.setNumberOfSteps(userDefinedAttributeTypes.size());

		// setup map for check if ambigous attributetype ids are
		// encountered within the import file
		final HashMap<IAttributeTypeID, IAttributeType> attributeTypesToAdd = new HashMap<IAttributeTypeID, IAttributeType>();
		for (final EncodableObjectBase eo : userDefinedAttributeTypes) {
			if (eo instanceof EOUserDefinedAttributeType) {
				final EOUserDefinedAttributeType eoAttributeType = (EOUserDefinedAttributeType) eo;
				final IAttributeType candidateAttributeTypeToAdd = AttributeType.createAttributeType(eoAttributeType, projectAgent);

				// A type whose ID already exists in the project keeps its current definition; the
				// imported definition is dropped without a log entry.
				final IAttributeType existingType = udManager.getUserDefinedAttributeType(candidateAttributeTypeToAdd.getAttributeTypeID());

				if (existingType == null) {
					if (candidateAttributeTypeToAdd.getCockpitDataType() != null) {
						final ILocksAndPermissionsTransactionController transactionController =
							projectAgent.getLocksAndPermissionsTransactionController();
						udManager.requestAddAttributeTypePermissions(candidateAttributeTypeToAdd, transactionController,
								IAttributeTypesModifier.DUMMY);
						// The permission request runs through its own transaction controller for
						// each candidate, and any problem it returns only logs the consequences
						// for that one type.
						final Collection<IModificationProblem> modProblems = transactionController.execute();
						if (modProblems.isEmpty()) {
							if (attributeTypesToAdd.containsKey(candidateAttributeTypeToAdd.getAttributeTypeID())) {
								// The current attributeType is already in the hashmap
								// This indicates an error in the import file
								// Do not import this ambigous attribute type and write a log warning
								assert false;
								// The assert stops here only when assertions are enabled;
								// otherwise the duplicate is logged and the first definition with
								// that ID is the one kept.
								logger.warn("ambigous custom property type encountered during import: "
										+ candidateAttributeTypeToAdd.getAttributeTypeID());
							} else {
								attributeTypesToAdd.put(candidateAttributeTypeToAdd.getAttributeTypeID(), candidateAttributeTypeToAdd);
							}
						} else {
							for (final Iterator<IModificationProblem> itModProblems = modProblems.iterator(); itModProblems.hasNext();) {
								final IModificationProblem modProblem = itModProblems.next();
								logger.warn(modProblem.getHumanReadableDescriptionOfConsequence());
							}
						}
					} else {
						logger.info("Ignored user defined attribute type \"" + candidateAttributeTypeToAdd.getDisplayName()
								+ "\" for unknown type \"" + candidateAttributeTypeToAdd.getCockpitDataTypeID() + "\" during client import.");
					}
				}
			}
		}
		progressManager.startNextStep();

		// add all candidate attributetypes
		if (!attributeTypesToAdd.isEmpty()) {
			try {
				// The types are added in one batch, so a permission or lock failure leaves all of
				// them unadded; it is logged and the import continues.
				udManager.addUserDefinedAttributeTypes(attributeTypesToAdd.values());
			} catch (final EXNoPermission e1) {
				logger.error("could not import custom property", e1);
			} catch (final EXNoLock e1) {
				logger.error("could not execute", e1);
			}
		}
	}

	/**
	 * The list is used without a null check. For each category, its icon file ID is remapped if a
	 * staged file exists, the category is moved to this project, and it is added with the given
	 * update flag, which importProjectFile sets to generateNewUIDs.
	 */
	private void importObjectTypeCategories(final Collection<? extends EncodableObjectBase> objectTypeCategories,
			final boolean updateMetaData, final ImportState importState, final ISubActivityProgressManager progressManager) {
		progressManager.setNumberOfSteps(objectTypeCategories.size());
		for (final EncodableObjectBase eo : objectTypeCategories) {
			// Progress changes for each object type category
			progressManager.startNextStep();

			if (eo instanceof EOObjectTypeCategory) {
				final EOObjectTypeCategory eoObjectTypeCategory = (EOObjectTypeCategory) eo;

				// A null result means there is no icon, or the icon file was not part of the
				// archive, in which case the original icon ID stays.
				final EOFileID newIconFileID = handleFileID(eoObjectTypeCategory.getIcon(), importState);
				if (newIconFileID != null) {
					eoObjectTypeCategory.setIcon(newIconFileID);
				}

				final ObjectTypeCategory objectTypeCategory = ObjectTypeCategory.createObjectTypeCategory(eoObjectTypeCategory);
				objectTypeCategory.setProjectUID(projectAgent.getProjectUID());

				projectAgent.getObjectTypeCategoriesManager().addItem(objectTypeCategory, updateMetaData);
			}
		}
	}

	/**
	 * Two passes. The first pass handles the root section and collects all other sections. The
	 * second pass imports them through importSection, which always imports a parent before its
	 * children.
	 */
	private void importSections(final EOList<? extends EncodableObjectBase> sections, final boolean generateNewUIDs,
			final ProjectFileAccess projectFileAccess, final ImportState importState, final ISubActivityProgressManager progressManager)
			throws ProjectFileAccess.ProjectFileAccessException, ImportFailedException {
		if (sections == null) {
			return;
		}

		progressManager.setNumberOfSteps(sections.size() * 2);
		final IFrameSectionManager frameSectionManager = projectAgent.getFrameSectionManager();

		final EOList<EOSection> sectionsToImport = new EOList<EOSection>(sections.size());
		for (final EncodableObjectBase eo : sections) {
			// Progress changes for each section
			progressManager.startNextStep();

			if (eo instanceof EOSection) {
				final EOSection eoSection = (EOSection) eo;
				eoSection.setProjectUID(projectAgent.getProjectUID()); // set new project UID
				final Section section = new Section(eoSection, projectAgent, IAttributeModificationManager.DUMMY);

				// On a template import, the exported root is not created. Its old UID is mapped to
				// the current root in both replacedSections and replacedPermissionOperands, so
				// top-level sections and permissions on the old root end up on the existing root.
				if (section.isRootSection()) {
					if (generateNewUIDs) {
						importState.replacedSections.put(section.getUID(), frameSectionManager.getRootSection());
						importState.replacedPermissionOperands.put(section.getUID() + section.getPermissionOperandType(), frameSectionManager
								.getRootSection());
						continue;
					} else {
						// On a full load, the current root section is deleted with everything
						// under it. It is replaced by a root that has the exported root's UID and
						// attributes and takes the project name.
						final ISection rootSection = frameSectionManager.getRootSection();
						final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(
								projectAgent);

						frameSectionManager.requestDeleteSectionCascadingPermission(rootSection.getUID(), transactionController);

						final Collection<IModificationProblem> problems = transactionController.execute();
						// If the cascading delete is not allowed in any way, the import is
						// aborted, because the exported root could not replace the existing one.
						if (problems.size() == 0) {
							try {
								frameSectionManager.deleteData(transactionController);
							} catch (final EXNoPermission e) {
								logger.error("Tried to delete root section on section import missing needed permission, this shall not happen.",
										e);
								throw new RuntimeException();
							}
						} else {
							throw new ImportFailedException("Could not import root section, because undeletable root section exists.");
						}

						final Collection<IAttribute> attributes = new ArrayList<IAttribute>(section.getAllAttributes());
						final ISection newRootSection = new Section(section.getUID(), projectAgent.getProjectName(), "rootSection", attributes,
								projectAgent,
								IAttributeModificationManager.DUMMY);

						frameSectionManager.addRootSection(newRootSection);

						// Registering the new root as a permission operand and committing gives it
						// default permissions; a failure here is only logged.
						projectAgent.getFramePermissionManager().permissionOperandCreated(
								projectAgent.getFrameSectionManager().getRootSection());

						try {
							projectAgent.getFramePermissionManager().commit();
						} catch (final Exception e) {
							logger.error("Set default permissions on creating root section failed on import.", e);
						}
					}
				} else {
					sectionsToImport.add(eoSection);
				}
			}
		}

		// The helper is built from the non-root sections only; it tracks which of them are already
		// imported and finds parents among them.
		final SectionImportHelper sectionImportHelper = new SectionImportHelper(sectionsToImport);
		for (final EOSection eoSection : sectionsToImport) {
			// Progress changes for each section
			progressManager.startNextStep();
			importSection(eoSection, sectionImportHelper, generateNewUIDs, projectFileAccess, importState);
		}
	}

	/**
	 * Recursive: a section already imported returns at once, and a parent found in the import list
	 * is imported first. For example, with C inside B inside A, importing C imports A, then B,
	 * then C; the later calls for A and B then return immediately.
	 */
	private void importSection(final EOSection eoSection, final SectionImportHelper sectionImportHelper, final boolean generateNewUIDs,
			final ProjectFileAccess projectFileAccess, final ImportState importState) throws ProjectFileAccess.ProjectFileAccessException {
		if (sectionImportHelper.isSectionAlreadyImported(eoSection.getUID())) {
			return;
		}

		final String parentSectionUID = sectionImportHelper.getParentUIDFromEO(eoSection);
		final EOSection parentSection = sectionImportHelper.getParentFromSectionsToImport(parentSectionUID);
		if (parentSection != null) {
			importSection(parentSection, sectionImportHelper, generateNewUIDs, projectFileAccess, importState);
		}

		// The parent is resolved through replacedSections when mapped, otherwise by its UID in the
		// project. On a template import a parent that cannot be found causes the section to be
		// skipped.
		final ISection recentParentSection = getRecentParentSection(parentSectionUID, importState);
		if (recentParentSection == null && generateNewUIDs) {
			logger.warn("Could not import section. parent section not found");
			return;
		}

		final String oldSectionUID = eoSection.getUID();

		EOSection eoSectionToImport = eoSection;
		if (generateNewUIDs) {
			// The meta attributes are removed from the original EO before it is copied. The copy
			// then gets a new UID, this project's UID, and the new parent's UID in place of the
			// exported parent's UID.
			removeMetaAttributes(eoSection);
			eoSectionToImport = new EOSection(eoSection);
			eoSectionToImport.setUID(UUIDGenerator.getUniqueID()); // create new UID
			eoSectionToImport.setProjectUID(projectAgent.getProjectUID()); // set new project UID
			sectionImportHelper.setParentUIDForEO(recentParentSection.getUID(), eoSectionToImport);
		}

		handleFileAttributes(eoSectionToImport.getAttributes(), importState);

		final IFrameSectionManager sectionManager = projectAgent.getFrameSectionManager();

		final ISectionAddID addID = sectionManager.requestSectionImportPermission(eoSectionToImport, recentParentSection);
		if (addID.permissionGranted()) {
			try {
				final ISection importedSection = sectionManager.addSection(addID);
				if (generateNewUIDs) {
					// Three mappings are recorded for later steps: the permission operand key for
					// importPermissions, the section for child sections and plans, and the UID for
					// links and configuration items.
					importState.replacedPermissionOperands.put(oldSectionUID + importedSection.getPermissionOperandType(), importedSection);
					importState.replacedSections.put(oldSectionUID, importedSection);
					importState.replacedUIDsOfAllObjects.put(oldSectionUID, importedSection.getUID());
				}

				// The section is recorded under its exported UID, because the helper's lookups use
				// the UIDs from the file.
				sectionImportHelper.addImportedSectionUID(oldSectionUID);

			} catch (final EXNoPermission e) {
				logger.error("Could not import section due to no permission.", e);
			}
		} else {
			logger.warn("Could not import section for the following reason: "
					+ addID.getModificationProblem().getHumanReadableDescriptionOfCause());
		}

	}

	/**
	 * Groups the occurrences by their plan UID. For example, occurrences (p1, e1), (p1, e2) and
	 * (p2, e3) give {p1: [2 items], p2: [1 item]}. A null list gives an empty map.
	 */
	private static Map<String, Collection<EOUniqueElementOccurrence>> prepareUniqueElementOccurrences(
			final Collection<? extends EncodableObjectBase> allOccurrences) {
		final Map<String, Collection<EOUniqueElementOccurrence>> preparedOccurrences = new HashMap<String, Collection<EOUniqueElementOccurrence>>();
		if (allOccurrences != null) {
			for (final EncodableObjectBase eo : allOccurrences) {
				if (eo instanceof EOUniqueElementOccurrence) {
					final EOUniqueElementOccurrence occurrence = (EOUniqueElementOccurrence)eo;
					Collection<EOUniqueElementOccurrence> occurrencesOfPlan = preparedOccurrences.get(occurrence.getPlanUID());
					if(occurrencesOfPlan == null) {
						occurrencesOfPlan = new ArrayList<EOUniqueElementOccurrence>();
						preparedOccurrences.put(occurrence.getPlanUID(), occurrencesOfPlan);
					}
					occurrencesOfPlan.add(occurrence);
				}
			}
		}
		return preparedOccurrences;
	}

	private void importPlans(final Collection<? extends EncodableObjectBase> plans, final Map<String, Collection<EOUniqueElementOccurrence>> uniqueElementOccurrences, final boolean generateNewUIDs,
			final ImportState importState, final ISubActivityProgressManager progressManager) {
		if (plans == null) {
			return;
		}

		progressManager.setNumberOfSteps(plans.size());

		for (final EncodableObjectBase eo : plans) {
			// Progress changes for each plan
			progressManager.startNextStep();

			if (eo instanceof EOPlan) {
				final EOPlan eoPlan = (EOPlan) eo;

				final IAttributeModificationManager modManager = IAttributeModificationManager.DUMMY;
				// On a template import only the project UID and the meta attributes are changed
				// here; the exported plan UID is replaced further down by passing null to
				// importPlan.
				if (generateNewUIDs) {
					eoPlan.setProjectUID(projectAgent.getUID());
					removeMetaAttributes(eoPlan);
				}

				handleFileAttributes(eoPlan.getAttributes(), importState);


				final Plan plan = new Plan(eoPlan, modManager, projectAgent);
				// The plan's section is resolved the same way as a parent section, so on a
				// template import it finds the newly created section through replacedSections.
				final ISection section = getRecentParentSection(plan.getSectionUID(), importState);
				if (section != null) {
					final Collection<IAttribute> attributes = new ArrayList<IAttribute>(plan.getAllAttributes());
					String planUID;
					if (generateNewUIDs) {
						// On a template import the exported plan UID is not passed to importPlan;
						// the UID the plan actually receives is read back from importedPlan
						// afterwards.
						planUID = null;
					} else {
						planUID = plan.getUID();
					}

					File planFile = null;
					try {
						// The plan file is fetched from the files manager by its file ID. If that
						// fails, the plan is skipped and there is no temporary file to delete.
						planFile = projectAgent.getFilesManager().getFile(plan.getPlanFileID());
					} catch (final Exception e) {
						logger.warn("Exception while retrieving temp plan file during project import.", e);
						continue;
					}

					try {
						final boolean planFileAlreadyStored = true;
						final IImportedPlan importedPlan  = projectAgent.getFrameUniqueElementMgr().importPlan(section, planUID, plan.getPlantypeUID(), plan.getPlanName(), plan.getDescription(), plan.getCategoryID(),
								attributes, planFile, planFileAlreadyStored, IProgressDisplay.DUMMY);

						final String oldPlanUID = plan.getUID();
						// This mapping is stored on both kinds of import. On a full load it maps a
						// UID to itself, for example "p1" to "p1".
						importState.replacedUIDsOfAllObjects.put(oldPlanUID, importedPlan.getPlan().getUID());

						// The occurrences are looked up by the exported plan UID, because
						// prepareUniqueElementOccurrences grouped them by the UIDs in the file.
						final Collection<EOUniqueElementOccurrence> occurrencesOfPlan = uniqueElementOccurrences.get(oldPlanUID);
						// add unique element occurences in new plan
						// first create a map planElementUID2planElement, then iterate over occurences. check if pe and ue are not null and then create occurence

						final Collection<? extends IPlanAgentStructuredPlanElement> planElements = importedPlan.getPlanStructure();
						final Map<String, IPlanAgentStructuredPlanElement> planElementUIDs2planElement = new HashMap<String, IPlanAgentStructuredPlanElement>(2 * planElements.size());
						for (final IPlanAgentStructuredPlanElement planElement : planElements) {
							planElementUIDs2planElement.put(planElement.getPlanElementUID(), planElement);
						}
						if(occurrencesOfPlan != null) {
							final Map<IPlanAgentPlanElement, IUniqueElement> planElement2uniqueElement = new HashMap<IPlanAgentPlanElement, IUniqueElement>(2 * occurrencesOfPlan.size());
							for (final EOUniqueElementOccurrence occurrence : occurrencesOfPlan) {
								final String planElementUID = occurrence.getPlanElementUID();
								final String originalUniqueElementUID = occurrence.getElementUID();
								String uniqueElementUID = originalUniqueElementUID;
								// On a template import the element UID is translated through
								// replacedUniqueElementUIDs. If the element was not imported, no
								// element is found and the occurrence is logged and dropped.
								if (generateNewUIDs) {
									uniqueElementUID = importState.replacedUniqueElementUIDs.get(originalUniqueElementUID);
								}

								final IPlanAgentStructuredPlanElement planElement = planElementUIDs2planElement.get(planElementUID);
								if (planElement != null) {
									final IUniqueElement uniqueElement = projectAgent.getFrameUniqueElementMgr().getUniqueElement(uniqueElementUID);
									if (uniqueElement != null) {
										planElement2uniqueElement.put(planElement, uniqueElement);
									} else {
										logger.warn("orphaned occurence ignored during import due to missing UE " + plan.getPlanName() + ", plan element " + planElementUID);
									}
								} else {
									logger.warn("orphaned occurence ignored during import due to missing PE " + plan.getPlanName() + ", plan element " + planElementUID);
								}
							}
							// All matched pairs for a plan are created in one call; occurrences
							// with a missing plan element or unique element were already dropped
							// above.
							importedPlan.createUniqueElementOccurences(planElement2uniqueElement);
						}
					} catch (final PlanAgentManager.EXPlanAgentLaunchException e) {
						logger.error("could not import plan " + plan.getPlanName(), e);

					} catch (final EXWriteAccessDeniedException e) {
						logger.error("could not import plan " + plan.getPlanName(), e);
					} catch (final EXSetupPlanException e) {
						// A plan whose plan type cannot be set up is counted as ignored data, with
						// its plan type UID standing in as the module ID, so it shows up in the
						// warning dialog after the import.
						logIgnoredData(importState.nonSupportedModuleIDs2CountOfNonImportedData, plan.getPlantypeUID(), 1);
					} catch (final EXModificationProblem e) {
						logger.error("Could not import plan. " + e.getModificationProblems().iterator().next().getHumanReadableDescriptionOfCause());
					}


					// delete temporary file
					try {
						// The temporary plan file is deleted after every attempt that got past
						// getFile, whether or not the plan was imported.
						FileHelper.deleteExistingFileOrDirectory(planFile);
					} catch (final JvmExternalResourceInteractionException e) {
						logger.warn("Could not delete plan file retrieved from file archive.", e);
					}
				} else {
					logger.warn("Could not import plan. parent section not found");
				}
			}
		}
	}

	/**
	 * Each module data sublist goes to the first module, in the controller's order, whose import
	 * agent exists and supports that list; no other module sees it. A list no module accepts is
	 * counted as ignored data.
	 */
	private void importModuleData(final EOList<? extends EncodableObjectBase> moduleData, final boolean generateNewUIDs,
			final ImportState importState, final ISubActivityProgressManager progressManager) throws ProjectFileAccess.ProjectFileAccessException {
		if (moduleData == null) {
			return;
		}

		final List<ModuleInformation> modules = projectAgent.getModuleController().getAllModuleInformation();

		progressManager.setNumberOfSteps(moduleData.size());

		for (final EncodableObjectBase eo : moduleData) {
			// Progress changes for each module type
			final ISubActivityProgressManager subProgressManager = progressManager.startNextStep();


			if (eo instanceof EOList) {
				final EOList<?> moduleDataItemList = (EOList<?>) eo;
				boolean moduleDataItemListImported = false;

				{// 1. identify import data agent from all module agents

					for (final Iterator<ModuleInformation> itMI = modules.iterator(); itMI.hasNext();) {
						final ModuleInformation mi = itMI.next();

						// 2. deliver module data to the import data agent

						final IImportDataAgent agent = mi.getModuleFacade().getImportDataAgent();
						if (agent != null && agent.supportsDataType(moduleDataItemList)) {
							deliverModuleImportDataToModule(agent, moduleDataItemList, generateNewUIDs, subProgressManager, importState);
							moduleDataItemListImported = true;
							break;
						}
					}
				}

				if (moduleDataItemListImported == false) {
					String moduleDataType = moduleDataItemList.getRole();
					final int pos = moduleDataType.lastIndexOf(".");
					String moduleID;
					// The module ID is the role before its last dot. For example, "mod.x.items"
					// gives "mod.x". If the dot is missing, first or last, as in "items", ".items"
					// or "mod.", the whole role is used as the module ID.
					if (pos > 0 && pos < moduleDataType.length() - 1) {
						// extract module id from datatype
						moduleID = moduleDataType.substring(0, pos);
						moduleDataType = moduleDataType.substring(pos + 1);
					} else {
						moduleID = moduleDataType;
					}
					final int dataCount = moduleDataItemList.size();
					// 3. update non-imported data counter
					logIgnoredData(importState.nonSupportedModuleIDs2CountOfNonImportedData, moduleID, dataCount);
				}
			}

		}
	}

	/**
	 * The module receives a FileImporter callback, so file attributes inside module data are
	 * remapped with this import's file mapping. The returned map from original to new objects is
	 * then turned into UID mappings and permission operand mappings. A single entry can add one of
	 * each.
	 */
	private void deliverModuleImportDataToModule(final IImportDataAgent importDataAgent, final EOList<?> moduleDataItemList,
			final boolean generateNewUIDs, final ISubActivityProgressManager progressManager, final ImportState importState)
			throws ProjectFileAccess.ProjectFileAccessException {

		final Map<?,?> replacementMap = importDataAgent.importDataAsLocalModification(moduleDataItemList, generateNewUIDs, progressManager, new FileImporter() {
			public void handleFileAttribute(final EOAttribute eoAttribute) {
				FrameImportExportManager.this.handleFileAttribute(eoAttribute, importState);
			}
		});

		// The returned map is untyped, so each entry is checked with instanceof, and pairs of
		// other types are ignored.
		for (final Iterator itReplacedObjects = replacementMap.entrySet().iterator(); itReplacedObjects.hasNext();) {
			final Map.Entry replacedObjectsEntry = (Map.Entry) itReplacedObjects.next();

			if (replacedObjectsEntry.getKey() instanceof ICockpitProjectData && replacedObjectsEntry.getValue() instanceof ICockpitProjectData) {
				final ICockpitProjectData originalItem = (ICockpitProjectData) replacedObjectsEntry.getKey();
				final ICockpitProjectData newItem = (ICockpitProjectData) replacedObjectsEntry.getValue();
				importState.replacedUIDsOfAllObjects.put(originalItem.getUID(), newItem.getUID());
			}

			if (replacedObjectsEntry.getKey() instanceof IPermissionOperand && replacedObjectsEntry.getValue() instanceof IPermissionOperand) {
				final IPermissionOperand originalItem = (IPermissionOperand) replacedObjectsEntry.getKey();
				final IPermissionOperand newItem = (IPermissionOperand) replacedObjectsEntry.getValue();
				importState.replacedPermissionOperands.put(originalItem.getPermissionOperandUID() + originalItem.getPermissionOperandType(), newItem);
			}
		}
	}

	/**
	 * Works in two progress steps. The first prepares every link whose type is known and logs each
	 * unknown link type once. The second adds the prepared links in one call and counts every link
	 * that was not accepted under its module ID.
	 */
	private void importLinks(final Collection<? extends EncodableObjectBase> links, final ISubActivityProgressManager progressManager, final ImportState importState) {
		if (links == null) {
			return;
		}

		progressManager.setNumberOfSteps(2);
		ISubActivityProgressManager subProgressManager = progressManager.startNextStep();
		subProgressManager.setNumberOfSteps(links.size());

		final Collection<String> ignoredLinkTypes = new HashSet<String>();

		final IFrameLinkManager linkManager = projectAgent.getLinkManager();

		// 1. create links to import
		final Collection<EOLink> linksToAdd = new ArrayList<EOLink>(links.size());

		for (final EncodableObjectBase eo : links) {
			if (eo instanceof EOLink) {
				subProgressManager.startNextStep();
				final EOLink link = (EOLink) eo;
				final ILinkType linkType = linkManager.getLinkType(link);
				if (linkType != null) {
					// The old project UID is mapped to this project's UID before adaptLink runs,
					// so a link end that points at the exported project is redirected to the
					// current one.
					importState.replacedUIDsOfAllObjects.put(link.getProjectUID(), projectAgent.getUID());
					link.setProjectUID(projectAgent.getUID());


					adaptLink(link, importState.replacedUIDsOfAllObjects);

					linksToAdd.add(link);
				} else {
					if (!ignoredLinkTypes.contains(link.getLinkTypeID())) {
						logger.info("Ignored links of type \"" + link.getLinkTypeID() + "\" during client import.");
						ignoredLinkTypes.add(link.getLinkTypeID());
					}
				}
			}
		}


		// 2. add links to the link manager
		progressManager.startNextStep();
		final Collection<EOLink> linksNotSuccessfullyAdded = new ArrayList<EOLink>(linksToAdd);
		final Collection<?> actuallyImportedLinks = linkManager.addLinks(linksToAdd);
		// Any prepared link that is not in the returned collection, compared with equals, is
		// treated as not imported.
		linksNotSuccessfullyAdded.removeAll(actuallyImportedLinks);

		// 3. log links not successfully imported
		final Iterator<EOLink> iteratorOfnotSuccessfullyAddedLinks = linksNotSuccessfullyAdded.iterator();
		while (iteratorOfnotSuccessfullyAddedLinks.hasNext()) {
			final EOLink notImportedLink = iteratorOfnotSuccessfullyAddedLinks.next();
			final String moduleID = notImportedLink.getModuleID();
			final String uid = notImportedLink.getUID();

			final Integer counterPre = importState.nonSupportedModuleIDs2CountOfNonImportedLinks.get(moduleID);
			// The counter goes up by one for each rejected link; these counts feed the link
			// messages of the warning dialog.
			final int counterPost = (counterPre == null) ? 1 : counterPre.intValue() + 1;
			importState.nonSupportedModuleIDs2CountOfNonImportedLinks.put(moduleID, counterPost);

			logger.warn("Ignored link when importing: " + moduleID + ", " + uid);
		}
	}

	/**
	 * Exchanges element UIDs (module data UID and linkable object UID) of the link according to the map.
	 */
	private static void adaptLink(final EOLink link, final Map<String, String> replacedElementUIDs) {
		String moduleDataID = replacedElementUIDs.get(link.getModuleDataUID());
		if (moduleDataID != null) {
			link.setModuleDataUID(moduleDataID);
		}
		String linkableObjectID = replacedElementUIDs.get(link.getLinkableObjectUID());
		if (linkableObjectID != null) {
			link.setLinkableObjectUID(linkableObjectID);
		}
	}

	private void importMetadata(final Collection<? extends EncodableObjectBase> metadata, final boolean withProjectDescriptionLogoAndCopyright,
			final ImportState importState) {
		final Set<IAttributeTypeID> attributeTypeIDsNotToImport = new HashSet<IAttributeTypeID>();
		attributeTypeIDsNotToImport.add(ProjectAttributeTypeProvider.ATTRID_NAME);
		if (!withProjectDescriptionLogoAndCopyright) {
			attributeTypeIDsNotToImport.add(ProjectAttributeTypeProvider.ATTRID_DESCRIPTION);
			attributeTypeIDsNotToImport.add(ProjectAttributeTypeProvider.ATTRID_LOGO);
			attributeTypeIDsNotToImport.add(ProjectAttributeTypeProvider.ATTRID_COPYRIGHT);
		}

		// Expects at least one element in the list and uses only the first, which must be an
		// EOProject.
		final EOProject projectToImport = (EOProject) metadata.iterator().next();
		final Project project = projectAgent.getProjectMetaDataManager().getProject();

		for (final EOAttribute attributeToImport : projectToImport.getAttributes()) {
			final EOAttributeTypeID eoAttributeTypeID = attributeToImport.getAttributeTypeUID();
			final IAttributeTypeID attributeTypeID = AttributeTypeID.getAttributeTypeID(eoAttributeTypeID.getEOAttributeTypeID());
			if (!attributeTypeIDsNotToImport.contains(attributeTypeID)) {
				try {
					final IAttribute attribute = project.getAttribute(attributeTypeID);
					final IAttributeType attributeType = project.getAttributeType(attribute.getAttributeTypeID());


					// The file attribute is remapped before the value is converted, so a project
					// logo points to the staged copy of the file rather than the exported file ID.
					handleFileAttribute(attributeToImport, importState);


					final IAttributeTypeDataType dataType = attributeType.getDataType();

					final Object newValue = dataType.getEOAsValue(attributeToImport.getValueAsEO());
					final IAttribute newAttribute = new Attribute(attribute.getAttributeTypeID(), newValue);
					project.setMetaDataAttributeOnImport(newAttribute);

				} catch (final ExInvalidAttributeType e) {
					logger.error("Cannot import project metadata due to ExInvalidAttributeType.", e);
				}

			}
		}
	}

	/**
	 * For each stakeholder, a template import gives it a new UID, this project's UID and no meta
	 * attributes before it is added. The old UID is mapped to the new stakeholder object, which
	 * getStakeholder then uses when connections are imported.
	 */
	private void importStakeholders(final Collection<? extends EncodableObjectBase> stakeholders, final boolean generateNewUIDs,
			final ImportState importState, final ISubActivityProgressManager progressManager) {
		if (stakeholders == null) {
			return;
		}

		progressManager.setNumberOfSteps(stakeholders.size());

		final IFrameStakeholderManager sManager = projectAgent.getFrameStakeholderManager();
		for (final EncodableObjectBase eo : stakeholders) {
			// Progress changes for each stakeholder
			progressManager.startNextStep();

			if (eo instanceof EOStakeholder) {
				final EOStakeholder eoStakeholder = (EOStakeholder) eo;
				final String oldStakeholderUID = eoStakeholder.getUID();
				if (generateNewUIDs) {
					eoStakeholder.setProjectUID(projectAgent.getProjectUID());
					eoStakeholder.setUID(UUIDGenerator.getUniqueID());
					removeMetaAttributes(eoStakeholder);
				}

				handleFileAttributes(eoStakeholder.getAttributes(), importState);


				final IStakeholderAddID addID = sManager.requestStakeholderImportPermission(eoStakeholder);
				if (addID.permissionGranted()) {
					try {
						final IStakeholder importedStakeholder = sManager.addStakeholder(addID);
						if (generateNewUIDs) {
							importState.replacedStakeholders.put(oldStakeholderUID, importedStakeholder);
							importState.replacedUIDsOfAllObjects.put(oldStakeholderUID, importedStakeholder.getUID());
						}
					} catch (final EXNoPermission e) {
						logger.error("Could not import stakeholder due to no permission.", e);
					}
				} else {
					logger.error("Could not import stakeholder for the following reason: "
							+ addID.getModificationProblem().getHumanReadableDescriptionOfCause());
				}
			}
		}
	}

	/**
	 * Same flow as for stakeholders. The old-to-new role mapping is later used both for
	 * connections and, through getStakeholderRole, for the owners of imported permissions.
	 */
	private void importStakeholderRoles(final Collection<? extends EncodableObjectBase> roles, final boolean generateNewUID,
			final ImportState importState, final ISubActivityProgressManager progressManager) {
		if (roles == null) {
			return;
		}

		progressManager.setNumberOfSteps(roles.size());

		final IFrameStakeholderManager sManager = projectAgent.getFrameStakeholderManager();
		for (final EncodableObjectBase eo : roles) {
			// Progress changes for each stakeholder role
			progressManager.startNextStep();

			if (eo instanceof EOStakeholderRole) {
				final EOStakeholderRole eoRole = (EOStakeholderRole) eo;
				final String oldStakeholderRoleUID = eoRole.getUID();
				if (generateNewUID) {
					eoRole.setProjectUID(projectAgent.getProjectUID());
					eoRole.setUID(UUIDGenerator.getUniqueID());
					removeMetaAttributes(eoRole);
				}

				handleFileAttributes(eoRole.getAttributes(), importState);

				final IStakeholderRoleAddID addID = sManager.requestStakeholderRoleImportPermission(eoRole);
				if (addID.permissionGranted()) {
					try {
						final IStakeholderRole importedStakeholderRole = sManager.addRole(addID);
						if (generateNewUID) {
							importState.replacedStakeholderRoles.put(oldStakeholderRoleUID, importedStakeholderRole);
							importState.replacedUIDsOfAllObjects.put(oldStakeholderRoleUID, importedStakeholderRole.getUID());
						}
					} catch (final EXNoPermission e) {
						logger.error("Could not import stakeholder role due to no permission.", e);
					}
				} else {
					logger.error("Could not import stakeholder role for the following reason: "
							+ addID.getModificationProblem().getHumanReadableDescriptionOfCause());
				}
			}
		}
	}

	private void importStakeholderRoleConnections(final Collection<? extends EncodableObjectBase> connections, final ImportState importState,
			final ISubActivityProgressManager progressManager) {
		if (connections == null) {
			return;
		}

		progressManager.setNumberOfSteps(connections.size());

		final IFrameStakeholderManager sManager = projectAgent.getFrameStakeholderManager();
		// The try wraps the whole loop, so an EXNoPermission from any addStakeholderRoleConnection
		// ends the import of all remaining connections.
		try {
			for (final EncodableObjectBase eo : connections) {
				// Progress changes for each connection
				progressManager.startNextStep();

				if (eo instanceof IRoleAndStakeholder) {
					final IRoleAndStakeholder rs = (IRoleAndStakeholder) eo;
					final IStakeholder stakeholder = getStakeholder(rs.getStakeholderUID(), importState);
					final IStakeholderRole role = getStakeholderRole(rs.getRoleUID(), importState);

					String answer = null;
					if (stakeholder != null && role != null) {
						final IStakeholderRoleConnectionAddID addID = sManager.requestStakeholderRoleConnectionAddPermission(stakeholder, role);
						// Here a request is treated as allowed when it has no modification
						// problem, rather than by checking permissionGranted.
						if (addID.getModificationProblem() == null) {
							sManager.addStakeholderRoleConnection(addID);
						} else {
							answer = addID.getModificationProblem().getHumanReadableDescriptionOfCause();
						}
					} else {
						answer = "stakeholder or role not found while importing connection";
					}
					if (answer != null) {
						logger.error(answer);
					}
				}
			}
		} catch (final EXNoPermission e) {
			logger.error("error while importing stakeholder role connections", e);
		}
	}

	/**
	 * Each sublist holds one type of frame data and is named after it, as addEOLists wrote it. The
	 * EO items are collected with their exported UIDs, changed on template imports, and passed in
	 * one batch to the data manager found under the list's role.
	 */
	private void importFrameData(final EOList<? extends EncodableObjectBase> frameDataLists, final boolean generateNewUIDs,
			final ImportState importState, final ISubActivityProgressManager progressManager) {
		if (frameDataLists == null) {
			return;
		}

		progressManager.setNumberOfSteps(frameDataLists.size());
		for (final EncodableObjectBase eo : frameDataLists) {
			// Progress changes for each list in frame data
			progressManager.startNextStep();

			if (eo instanceof EOList) {
				final EOList<?> frameDataList = (EOList<?>) eo;
				final EOList<EOFrameData> checkedFrameDataList = new EOList<EOFrameData>(frameDataList.size() * 2);
				final ArrayList<String> oldUIDs = new ArrayList<String>(frameDataList.size() * 2);

				for (final Object o : frameDataList) {
					if (o instanceof EOFrameData) {
						final EOFrameData eoFrameData = (EOFrameData) o;

						// The exported UID is recorded before it may be replaced, at the same
						// position as the item in the checked list, so writeMappings can pair them
						// by index.
						oldUIDs.add(eoFrameData.getUID());
						if (generateNewUIDs) {
							eoFrameData.setUID(UUIDGenerator.getUniqueID());
							eoFrameData.setProjectUID(projectAgent.getUID());
							removeMetaAttributes(eoFrameData);
						}

						handleFileAttributes(eoFrameData.getAttributes(), importState);


						checkedFrameDataList.add(eoFrameData);
					}
				}

				// The data manager is looked up by the list's role, which addEOLists set to the
				// type ID of the items it grouped.
				final IFrameDataManager dataManager = projectAgent.getDataManager(frameDataList.getRole());
				final List<IFrameDataRW> importedFrameData = dataManager.importDataFromEO(checkedFrameDataList);
				if (generateNewUIDs) {
					writeMappings(importedFrameData, oldUIDs, importState);
				}
			}
		}
	}

	/**
	 * Pairs the imported items and the old UIDs by index, so importDataFromEO must return the
	 * items in the order they were sent. For example, old [u1, u2] and new [n1, n2] give u1 to n1
	 * and u2 to n2. Items that are permission operands also get an operand key mapping.
	 */
	private static void writeMappings(final List<IFrameDataRW> newData, final List<String> oldUIDs, final ImportState importState) {
		for (int i = 0; i < newData.size(); ++i) {
			final IFrameDataRW frameData = newData.get(i);
			final String oldUID = oldUIDs.get(i);
			importState.replacedUIDsOfAllObjects.put(oldUID, frameData.getUID());
			if (frameData instanceof IPermissionOperand) {
				final IPermissionOperand permOperand = (IPermissionOperand) frameData;
				importState.replacedPermissionOperands.put(oldUID + permOperand.getPermissionOperandType(), (IPermissionOperand) frameData);
			}
		}
	}

	/**
	 * A section the import created or remapped is found through replacedSections; any other UID is
	 * looked up among the project's existing sections.
	 */
	private ISection getRecentParentSection(final String parentSectionUID, final ImportState importState) {
		ISection recentParentSection;
		if (importState.replacedSections.containsKey(parentSectionUID)) {
			recentParentSection = importState.replacedSections.get(parentSectionUID);
		} else {
			recentParentSection = projectAgent.getFrameSectionManager().getSection(parentSectionUID);
		}
		return recentParentSection;
	}

	/**
	 * A template import finds the newly created stakeholder through the replacement map; on a full
	 * load the map is empty and the original UID is looked up in the project.
	 */
	private IStakeholder getStakeholder(final String stakeholderUID, final ImportState importState) {
		if (importState.replacedStakeholders.containsKey(stakeholderUID)) {
			return importState.replacedStakeholders.get(stakeholderUID);
		} else {
			return projectAgent.getFrameStakeholderManager().getStakeholderByUID(stakeholderUID);
		}
	}

	/**
	 * Resolves a role the same way as getStakeholder; importPermissions also uses it to find the
	 * owner of role permissions.
	 */
	private IStakeholderRole getStakeholderRole(final String roleUID, final ImportState importState) {

		if (importState.replacedStakeholderRoles.containsKey(roleUID)) {
			return importState.replacedStakeholderRoles.get(roleUID);
		} else {
			return projectAgent.getFrameStakeholderManager().getRoleByUID(roleUID);
		}
	}


	/**
	 * Remaps each file attribute inside the given collection, so the caller's EO objects are
	 * changed directly.
	 */
	private void handleFileAttributes(final Collection<EOAttribute> attributes, final ImportState importState) {
		for (final EOAttribute eoAttribute : attributes) {
			handleFileAttribute(eoAttribute, importState);
		}
	}

	/**
	 * Only attributes whose value is an EOFileID are touched; the value is replaced only when a
	 * staged copy exists for its file.
	 */
	private void handleFileAttribute(final EOAttribute eoAttribute, final ImportState importState) {
		final EOEncodableObject eoValue = eoAttribute.getValueAsEO();
		if (eoValue instanceof EOFileID) {
			final EOFileID eoFileID = (EOFileID) eoValue;

			final EOFileID newEOFileID = handleFileID(eoFileID, importState);
			if (newEOFileID != null) {
				eoAttribute.setValueAsEO(newEOFileID);
			}
		}
	}

	/**
	 * Returns null for NO_FILE or for a file without a staged copy, and callers then keep the old
	 * value. Otherwise the staged file is marked as referenced and its ID is returned as a new
	 * EOFileID.
	 */
	private EOFileID handleFileID(final EOFileID eoFileID, final ImportState importState) {
		final FileID oldFileID = new FileID(eoFileID.getFileID());

		if (!oldFileID.equals(FileID.NO_FILE)) {
			final FileID newFileID = importState.replacedFileIDs.get(oldFileID);
			if (newFileID != null) {
				projectAgent.getFilesManager().markFileAsBeeingReferenced(newFileID);

				final EOFileID newEOFileID = new EOFileID(newFileID.getFileUID());
				return newEOFileID;
			}
		}

		return null;
	}

	/**
	 * Removes meta attributes (creator, creation date, last editor, last edit date) from eoFrameData.
	 */
	private static void removeMetaAttributes(final EOFrameData eoFrameData) {
		for (final Iterator<EOAttribute> itEOAttributes = eoFrameData.getAttributes().iterator(); itEOAttributes.hasNext();) {
			final EOAttribute eoAttribute = itEOAttributes.next();
			final String attributeTypeIDUID = eoAttribute.getAttributeTypeUID().getEOAttributeTypeID();
			// Attributes are matched by comparing their type UID strings with the four meta
			// attribute IDs. The removal goes through the iterator of the collection that
			// getAttributes returns, and it is only called on template imports.
			if (attributeTypeIDUID.equals(AbstractAttributeTypesProvider.ATTRID_CREATOR.getUID()) ||
					attributeTypeIDUID.equals(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE.getUID()) ||
					attributeTypeIDUID.equals(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR.getUID()) ||
					attributeTypeIDUID.equals(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE.getUID())) {
				itEOAttributes.remove();
			}
		}
	}

	/**
	 * Passed to module import agents so that file attributes in module data are remapped with the
	 * file mapping of the running import.
	 */
	public interface FileImporter {
		void handleFileAttribute(final EOAttribute eoAttribute);
	}


	/**
	 * Mutable state for one import run: earlier steps fill these maps and later steps read them. A
	 * new instance is created for each run, and none of it is shared between threads.
	 */
	private static class ImportState {

		/**
		 * Filled by storePermissions; importPermissions removes each entry it processes, leaving
		 * only those it skipped.
		 */
		Collection<EOPermission> originalPermissions = new HashSet<EOPermission>();
		/**
		 * The users and groups listed in the file; used only to confirm that a permission's owner
		 * was part of the export.
		 */
		Collection<IPermissionOwner> originalUsersAndGroups = new HashSet<IPermissionOwner>();

		/**
		 * Maps exported file IDs to their staged copies; read by handleFileID, and released one by
		 * one by finaliseFileImport.
		 */
		Map<FileID, FileID> replacedFileIDs = new HashMap<FileID, FileID>();

		/**
		 * Maps exported unique element UIDs to new ones; filled only on template imports and read
		 * when plan occurrences are attached.
		 */
		Map<String, String> replacedUniqueElementUIDs = new HashMap<String, String>();
		/**
		 * Maps exported section UIDs to sections in this project; on a template import the old
		 * root maps to the existing root.
		 */
		Map<String, ISection> replacedSections = new HashMap<String, ISection>();
		Map<String, IStakeholder> replacedStakeholders = new HashMap<String, IStakeholder>();
		Map<String, IStakeholderRole> replacedStakeholderRoles = new HashMap<String, IStakeholderRole>();
		/**
		 * The keys are operand UID followed by operand type, as built in
		 * getReplacedPermissionOperand and in every step that puts entries here.
		 */
		Map<String, IPermissionOperand> replacedPermissionOperands = new HashMap<String, IPermissionOperand>();

		/**
		 * Maps any old UID to its new UID. Links are remapped through it, and the configuration
		 * items are updated with it at the end of the import.
		 */
		Map<String, String> replacedUIDsOfAllObjects = new HashMap<String, String>();

		/** This attribute contains the moduleIDs and the counter for the not imported objects because the parent module did not import these objects. */
		final Map<String, Integer> nonSupportedModuleIDs2CountOfNonImportedData = new HashMap<String, Integer>();

		/** This attribute contains the moduleIDs and the counter for the not imported links because the parent module did not import these links. */
		final Map<String, Integer> nonSupportedModuleIDs2CountOfNonImportedLinks = new HashMap<String, Integer>();
	}
}
