/*
 * Holds the metadata of one open project as two Project snapshots: the state last received from
 * the server and an optional local modification, which is saved in an atomic modification file.
 * getProject returns the local copy when there is one and the server state otherwise, and most
 * queries read through it. Initialization builds the server snapshot and reloads any saved
 * modification. Synchronous server updates replace the server state and drop the local copy, while
 * asynchronous ones replace only the server state and fire refresh events. Adding, deleting and
 * moving the metadata are always refused.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.ProjectDirectoryLayout;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.cockpitlib.client.files.FileContentProviderForXMLFilesWithFixContent;
import com.velrevia.cockpit.cockpitlib.client.files.IXMLDataAccessor;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Answers for the single data type "frame.project" and exposes the project as the root of the
 * frame data tree, through getData and getChildren.
 */
public class ProjectMetaDataManager implements IFrameDataManager, IPropertyChangesListener, IProjectCloseListener {
	
	private static final ILogger logger = Logger.getLogger(ProjectMetaDataManager.class);
	
	/**
	 * Built lazily on the first call to getDataLabelProvider and reused after that.
	 */
	private IDataLabelProvider dataLabelProvider;
	private IFrameProjectAgent projectAgent;
	/**
	 * Stays null when the server container carries no metadata, until a server modification is
	 * applied; getProject can then return null.
	 */
	private Project serverState;
	/**
	 * Null means there are no local changes. When set, it overrides serverState in getProject, and
	 * its presence alone decides hasLocalModifications and isLocallyModified.
	 */
	private Project localModification;
	
	
	/**
	 * All setup waits for initializeAfterPermissionsCheck.
	 */
	public void initializeBeforePermissionsCheck(final IFrameDataManagerAdministrator myDMA, ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		//nothing to do
	}

	/**
	 * Every other method that uses projectAgent depends on this assignment, so this method must
	 * run first.
	 */
	public void initializeAfterPermissionsCheck(final IFrameDataManagerAdministrator myDMA, ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		projectAgent = myDMA.getFrameProjectAgent();
		
		EOProject eoProject = serverDataContainer.getMetaData();
		if (eoProject != null) {
			// The decoded server object gets the agent's project UID before it is wrapped, so
			// getUID comparisons later match the agent's project.
			eoProject.setProjectUID(projectAgent.getProjectUID());
			// The manager and the Project refer to each other, so the manager is created first and
			// given the project afterwards; the same three steps recur wherever a Project is built
			// here.
			ProjectAttributeModificationManager modManager = new ProjectAttributeModificationManager(projectAgent);
			serverState = new Project(projectAgent, eoProject, modManager);
			modManager.setProject(serverState);
		}
		
		
		try {
			IXMLDataAccessor<EOProject> modificationFileAccessor = projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(ProjectDirectoryLayout.FILEKEY_PROJECTMETADATA, MessageDataFactory.getInstance());
			// A null result means no modification was saved, and localModification is left null.
			EOProject modifiedEOProject = modificationFileAccessor.read();
			if (modifiedEOProject != null) {
				ProjectAttributeModificationManager modManager = new ProjectAttributeModificationManager(projectAgent);
				localModification = new Project(projectAgent, modifiedEOProject, modManager);
				modManager.setProject(localModification);
			}
		} catch (IOException e) {
			// Read and decode failures are both wrapped in EXCorruptProjectData, so callers handle
			// a single checked exception.
			throw new EXCorruptProjectData(e);
		} catch (EXDecoderException e) {
			throw new EXCorruptProjectData(e);
		}		
	}
	
	/**
	 * The project is stored before saving and notifying, so the file and the listeners both see it
	 * through getProject.
	 */
	public void setNewProject(Project project) {
		localModification = project;
		saveLocalModifications();
		throwModelRefreshedEvent();
	}

	/**
	 * Returns a freshly encoded object from the local copy, or null when there are no local
	 * changes.
	 */
	public EOProject getLocalModification() {
		if(localModification != null) {
			return localModification.createEncodableObject();			
		} else {
			return null;
		}
	}
	
	/**
	 * The server has accepted the change: its state replaces serverState and the local copy is
	 * dropped. Saving with a null localModification writes null to the modification file. This
	 * path fires no refresh event.
	 */
	public void applySynchronousModification(EOProject modifiedProject) {
		ProjectAttributeModificationManager modManager = new ProjectAttributeModificationManager(projectAgent);
		serverState = new Project(projectAgent, modifiedProject, modManager);
		modManager.setProject(serverState);
		
		localModification = null;		
		saveLocalModifications();
	}
	
	
	public void applyAsynchronousModification(EOProject modifiedProject) {
		// A concurrent edit is only logged; the local copy is kept and still overrides the new
		// server state in getProject.
		if (localModification != null) {
			logger.warn("Project " + localModification.getName() + " was modified on this client and on another client at the same time.");
		}
		ProjectAttributeModificationManager modManager = new ProjectAttributeModificationManager(projectAgent);
		serverState = new Project(projectAgent, modifiedProject, modManager);
		modManager.setProject(serverState);
		
		// The agent is told only when the name in the incoming object differs from its current
		// name.
		String possiblyNewProjectName = Project.getProjectName(modifiedProject);
		if (!possiblyNewProjectName.equals(projectAgent.getProjectName())) {
			projectAgent.projectNameChanged(possiblyNewProjectName);
		}
		throwModelRefreshedEvent();
	}

	/**
	 * Two refresh events go out: one carrying the current project for ICockpitProject listeners,
	 * one carrying the agent for IProjectAgent listeners. The second type is the one this manager
	 * registers for in finishInitialization.
	 */
	private void throwModelRefreshedEvent() {
		IPropertyChanges<Project> changes = new PropertyChanges<Project>(null, getProject(), null);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, ICockpitProject.class);
		IPropertyChanges<IFrameProjectAgent> changes2 = new PropertyChanges<IFrameProjectAgent>(null, projectAgent, null);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes2, IProjectAgent.class);
	}

	/**
	 * Performs the same read as initialization but builds no Project. It returns true only when
	 * the file decodes to a non-null object, and wraps failures the same way.
	 */
	static boolean modFileExists(final IFrameProjectAgent projectAgent) throws EXCorruptProjectData {
		boolean modFileExists = false;
		try {
		IXMLDataAccessor<EOProject> modificationFileAccessor = projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(ProjectDirectoryLayout.FILEKEY_PROJECTMETADATA, MessageDataFactory.getInstance());
			EOProject modifiedEOProject = modificationFileAccessor.read();
			if (modifiedEOProject != null) {
				modFileExists = true;
			}
		} catch (IOException e) {
			throw new EXCorruptProjectData(e);
		} catch (EXDecoderException e) {
			throw new EXCorruptProjectData(e);
		}		
		return modFileExists;
	}

	/**
	 * Listener registration happens here and is undone in closeProject.
	 */
	public void finishInitialization(IFrameDataManagerAdministrator myDMA, ServerDataContainer serverDataContainer) {
		projectAgent.addProjectCloseListener(this);
		projectAgent.getPropertyChangesListenerManager().register(this, IProjectAgent.class );
	}

	/**
	 * The closed agent passed in is not used; both registrations are removed from the stored
	 * agent.
	 */
	public void closeProject(IFrameProjectAgent closedProjectAgent) {
		projectAgent.getPropertyChangesListenerManager().deregister(this);
		projectAgent.removeProjectCloseListener(this);
	}

	/**
	 * Compares the agent's language with the language of the repository's locale. For example, an
	 * agent language of "de" against a repository locale of "en" makes the repository interface
	 * deactivate and reactivate. Nothing happens when no repository interface is active.
	 */
	public void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz, String projectUID) {
		IRepositoryInterfaceRO repositoryInterface = this.projectAgent.getRepositoryInterface();
		if(repositoryInterface != null) {
			String currentProjectLanguage = this.projectAgent.getLanguage();
			String oldProjectLanguage = FrontendTypeManager.getFrontendTypeManager(repositoryInterface.getTypeManager()).getRepositoryLocale().getLanguage();
			if(!oldProjectLanguage.equals(currentProjectLanguage)) {
				this.projectAgent.deactivateRepositoryInterface();
				this.projectAgent.activateRepositoryInterface();
			}
		}
	}
	
	public String getLocalizedManagerName() {
		return Messages.getString("ProjectMetaDataManager.project_metadata_manager"); //$NON-NLS-1$
	}

	/**
	 * Saving with null writes null to the modification file, so the discarded changes are not
	 * reloaded on the next initialization.
	 */
	public void discardLocalModifications() {
		localModification = null;
		saveLocalModifications();
	}
	
	public boolean hasLocalModifications() {
		if(localModification != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The only type ID accepted is "frame.project".
	 */
	public boolean handlesDataType(final String cockpitDataTypeID) {
		return cockpitDataTypeID.equals("frame.project");
	}

	/**
	 * Delegates to getCockpitProjectData, so the UID is matched against the project returned by
	 * getProject.
	 */
	public boolean itemExistsOnServer(final String cockpitDataUID) {
		if(getCockpitProjectData(cockpitDataUID) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * At most one item can match: the current project, when its UID equals the argument. Any other
	 * UID gives null.
	 */
	public ICockpitProjectData getCockpitProjectData(final String cockpitDataUID) {
		Project project = getProject();
		if(cockpitDataUID.equals(project.getUID())) {
			return project;
		}
		return null;
	}

	/**
	 * A local modification takes precedence over the server snapshot.
	 */
	public Project getProject() {
		return localModification == null ? serverState : localModification;
	}

	/**
	 * The listener-related methods of the provider do nothing, and isLabelProperty is always
	 * false, so labels are never reported as changed.
	 */
	public IDataLabelProvider getDataLabelProvider() {
		if (dataLabelProvider == null) {
			dataLabelProvider = new IDataLabelProvider () {
				public void addListener(ILabelProviderListener listener) {
				}
	
				public void dispose() {
				}
	
				public boolean isLabelProperty(Object element, String property) {
					return false;
				}
	
				public void removeListener(ILabelProviderListener listener) {
				}
	
				// Icon and display name come from the registered "frame.project" data type; any
				// other type ID gives null.
				public Image getImageOfType(final String dataTypeID) {
					if(dataTypeID.equals("frame.project")){
						return FrameDataTypes.getDataType("frame.project").getIcon();
					}
					return null;
				}
	
				public String getTypeDisplayName(final String dataTypeID) {
					if(dataTypeID.equals("frame.project")) {
						return FrameDataTypes.getDataType("frame.project").getDisplayName();
					}
					return null;
				}
	
				// An image is returned only for a Project equal to the current project, and it
				// shows the open or closed icon according to the agent's state.
				public Image getImage(final Object element) {
					if(element instanceof Project) {
						Project frameProjectData = (Project)element;
						if(frameProjectData.equals(getProject())){
							if(projectAgent.isOpened()) {
								return Icons.getImageForOpenProject();
							} else {
								return Icons.getImageForClosedProject();
							}
						}
					}
					return null;
				}
	
				public String getText(final Object element) {
					if(element instanceof Project) {
						Project projectData = (Project)element;
						return projectData.getName();
					}
					return null;
				}				
			};
		}
		return dataLabelProvider;
	}

	/**
	 * Always returns exactly one container, whatever displayableOnly is. The container reads
	 * localModification when it is asked, so its answers track later changes instead of this
	 * moment.
	 */
	public ILocalModificationContainer[] getLocalModifications(final boolean displayableOnly) {
		ILocalModificationContainer modification = new ILocalModificationContainer() {
			public IDataLabelProvider getDataLabelProvider() {
				return ProjectMetaDataManager.this.getDataLabelProvider();
			}
			
			public IAddedItem[] getAddedItems() {
				return null;
			}

			public boolean isEmpty() {
				if(localModification == null) {
					return true;
				} else {
					return false;
				}
			}

			// Wraps the local copy as the only modified item. With no local changes it returns
			// null rather than an empty array, as the added and deleted items do.
			public IModifiedItem[] getModifiedItems() {
				if(localModification != null) {
					IModifiedItem item = new ModifiedItem(localModification);
					return new IModifiedItem[] {item};
				} else {
					return null;
				}
			}

			public IDeletedItem[] getDeletedItems() {
				return null;
			}
			
			public Image getGeneralImage() {
				return FrameDataTypes.getDataType("frame.project").getIcon();
			}
			
			public String getGeneralDescription() {
				return FrameDataTypes.getDataType("frame.project").getDisplayName();
			}
			
			public String getTypeIDOfContainedData() {
				return "frame.project";
			}			
		};
		return new ILocalModificationContainer[] {modification};
	}

	/**
	 * Groups the current project's attributes by their type's data type, keeping only data types
	 * whose class is dataTypeClazz or a subclass of it. If attributes a1 and a2 share the matching
	 * data type X, the result is {X: [a1, a2]}; grouping relies on the data type's equals and
	 * hashCode.
	 */
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(final Class<? extends IAttributeTypeDataType> dataTypeClazz) {
		final Map<IAttributeTypeDataType, Collection<IAttribute>> dataTypes_attributes = new HashMap<IAttributeTypeDataType, Collection<IAttribute>>();
		final Project project = getProject();
		for (final IAttribute attribute : project.getAllAttributes()) {			
			final IAttributeType attributeType = project.getAttributeType(attribute.getAttributeTypeID());
			final IAttributeTypeDataType dataType = attributeType.getDataType();

			if (dataTypeClazz.isAssignableFrom(dataType.getClass())) {								
				Collection<IAttribute> attributes = dataTypes_attributes.get(dataType);
				if (attributes == null) {
					attributes = new ArrayList<IAttribute>();
					dataTypes_attributes.put(dataType, attributes);					
				}
				
				attributes.add(attribute);
			}			
		}
		return dataTypes_attributes;
	}
	
	/**
	 * Uses the same filter, but adds one attribute type per matching attribute, so a type shared
	 * by two attributes appears twice in the result.
	 */
	public Collection<IAttributeType> getAllAttributeTypes(final Class<? extends IAttributeTypeDataType> dataTypeClass) {		
		final Collection<IAttributeType> types = new ArrayList<IAttributeType>();
		final Project project = getProject(); 
		for (final IAttribute attribute : project.getAllAttributes()) {
			final IAttributeType attributeType = project.getAttributeType(attribute.getAttributeTypeID());
			if (dataTypeClass.isAssignableFrom(attributeType.getDataType().getClass())) {
				types.add(attributeType);				
			}
		}
		return types;
	}
	
	/**
	 * The refusal is recorded as a modification problem that uses the same localized text for both
	 * arguments; deleteData throws in turn.
	 */
	public void requestDataDeletePermission(final IAttributeOwner data,	final ILocksAndPermissionsTransactionController transactionController) {
		final String cause = Messages.getString("ProjectMetaDataManager.metadata_may_not_be_deleted"); //$NON-NLS-1$
		transactionController.addLockModificationProblem(new ModificationProblem(cause, cause));
	}

	public void deleteData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new EXNoPermission("The projects metadata may not be deleted.");
	}

	/**
	 * Writes to the same file key that initialization reads. A null write stands for no local
	 * modification; otherwise the local copy is encoded as fixed content.
	 */
	private void saveLocalModifications() {
		IXMLDataAccessor<EOProject> modificationFileAccessor = projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(ProjectDirectoryLayout.FILEKEY_PROJECTMETADATA, MessageDataFactory.getInstance());
		if(localModification == null) {
			modificationFileAccessor.write(null);
		} else {			
			modificationFileAccessor.write(new FileContentProviderForXMLFilesWithFixContent<EOProject>(localModification.createEncodableObject()));
		}		
	}

	public void applySynchronousModification(final EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// nothing to do: the project state is set by applySynchronousModification(EOProject)
	}

	public void applyAsynchronousModifications(final EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// nothing to do: the project state is set by applyAsynchronousModification(EOProject)
	}

	/** 
	 * Returns only one element: the project itself.
	 */
	public Collection<? extends IAttributeOwner> getData() {
		return Collections.singleton(getProject());
	}

	/**
	 * The project is the root, so it has no parent.
	 */
	public IAttributeOwner getParent(final IAttributeOwner child) {
		return null;
	}

	/**
	 * Children are built only for the current project; any other parent gives null. The order is:
	 * root section, unique elements, stakeholders, roles, one report template folder, then the
	 * module children.
	 */
	public Collection<? extends IAttributeOwner> getChildren(final IAttributeOwner parent) {
		Collection<IAttributeOwner> children = null;
		if(parent.equals(getProject())) {
			children = new ArrayList<IAttributeOwner>();
			// Add static direct children
			children.add(projectAgent.getFrameSectionManager().getRootSection());
			children.addAll(projectAgent.getFrameUniqueElementMgr().getUniqueElements()); 
			children.addAll(projectAgent.getFrameStakeholderManager().getStakeholders());
			children.addAll(projectAgent.getFrameStakeholderManager().getRoles());
			
			IFrameDataManager reportTemplateFoldersManager = projectAgent.getDataManager(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER);
			for(IAttributeOwner folder : reportTemplateFoldersManager.getData()) {
				IAttributeOwner folderParent = reportTemplateFoldersManager.getParent(folder);
				if(parent.equals(folderParent)) {
					children.add(folder);
					// The break stops after the first folder whose parent is the project, so at
					// most one such folder is added.
					break;
				}
			}			

			// Add dynamic direct children
			children.addAll(projectAgent.getModuleController().getChildren(null));
			return children;
		}
		return children;
	}
	
	/**
	 * Adding metadata is refused by recording a problem with a fixed, non-localized message;
	 * addData throws in turn.
	 */
	public void requestAddPermission(String name, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes,
			IAttributeOwner parent, boolean forImport, ILocksAndPermissionsTransactionController transactionController) {
		final String cause = "Metadata can not be added";
		transactionController.addLockModificationProblem(new ModificationProblem(cause, cause));		
	}

	public Collection<? extends IAttributeOwner> addData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new EXNoPermission("Metadata can not be added!");
	}

	/**
	 * Children of other types are never managed here.
	 */
	public boolean managesChildrenForType(String dataTypeID) {
		return false;
	}

	/**
	 * Moving is refused with a fuller message as the first argument and a shorter one as the
	 * second; moveData throws in turn.
	 */
	public void requestMovePermission(final IAttributeOwner dataToMove, final IAttributeOwner newParent,
			final ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addLockModificationProblem(new ModificationProblem("A project cannot be moved.", "Project can not be moved"));		
	}

	public void moveData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new EXNoPermission("A project cannot be moved.");
	}

	public void dataModified(IAttributeOwner attributeOwner){
		//nothing to do
	}

	/**
	 * Metadata is not imported from encodable objects; the result is null.
	 */
	public List<IFrameDataRW> importDataFromEO(List<EOFrameData> eos) {
		return null;		
	}

	/**
	 * The UID is not checked: any local modification makes every UID report as modified.
	 */
	public boolean isLocallyModified(final String dataUID) {
		if(localModification != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * New metadata can never be added locally, so nothing is reported as added.
	 */
	public boolean isLocallyAdded(String dataUID) {
		return false;
	}

	public IFrameDataFactory getDataFactory() {
		return null;
	}

	/**
	 * The UID is not checked; the server snapshot, which may be null, is returned for any
	 * argument.
	 */
	public IAttributeOwner getServerState(String uid) {
		return serverState;
	}
	
	/**
	 * Walks the single element from getData, so only the current project is visited.
	 */
	public void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor) {
		IAttributeOwnerRW.Visitor.visitAllAttributeOwnerRWs(getData(), visitor);
	}

	/**
	 * A new provider bound to the agent's project UID is created on every call.
	 */
	public IAttributeTypesProvider getAttributeTypesProvider() {
		return new ProjectAttributeTypeProvider(projectAgent.getProjectUID());
	}
}
