/*
 * The entry point through which frame code reaches one opened project. It extends the module, plan
 * agent, permission operand, parent operand tree and lockable interfaces, so the agent can also be
 * a permission operand and can be locked. Its methods cover the life cycle (open, close, commit,
 * discard), project files and local settings, the repository interface and server proxy, the data
 * managers, and the specialised managers. FrameLinkManager uses getDataManager to find the frame
 * items it makes linkable.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.frame.client.project.core.CommitMgr;
import com.velrevia.cockpit.frame.client.project.core.IChildRelationsManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataAttributeTypesProviderMgr;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.IFrameLinkManager;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockManager;
import com.velrevia.cockpit.frame.client.project.core.permissions.ProjectPermissionModificationModel;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.ISectionManager;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.client.project.datainterchange.IFrameExportDataProvider;
import com.velrevia.cockpit.frame.client.project.datainterchange.IFrameImporter;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorManager;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IPermissionChecker;
import com.velrevia.cockpit.frame.client.project.offlinemode.IOfflineModeManager;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planagents.planimportexport.PlanImporterExporterManager;
import com.velrevia.cockpit.frame.client.project.sequences.IFrameSequencerManager;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

/**
 * The frame's full access to one project: opening and closing it, committing it, and its managers for sections and plans,
 * stakeholders, model elements, links, locks, permissions, files, reports and plan agents.
 */
public interface IFrameProjectAgent extends IModuleProjectAgent, IPlanAgentProjectAgent, IPermissionOperand, IParentOperandTree, ILockable {

	/**
	 * Opens the project; returns false when it was not opened.
	 */
	public boolean open(boolean forceOpen, boolean triggerUserOnOpenActions, IWorkbenchPage currentPage) throws LoginCanceledException, ServerNotAvailableException, UnknownServerException, EXServerException, ExProjectOpenAbortWithMessage;

	/**
	 * Opens the project under a progress dialog.
	 */
	public void openWithProgressbar(boolean forceOpen, boolean triggerUserOnOpenActions, IWorkbenchPage currentPage) throws LoginCanceledException, ServerNotAvailableException, UnknownServerException, EXServerException, InterruptedException, ExProjectOpenAbortWithMessage;

	public void triggerUserOnOpenActions(IWorkbenchPage currentPage);

	/**
	 * Shows the message carried by the ExProjectOpenAbortWithMessage that open and
	 * openWithProgressbar can throw.
	 */
	public void showProjectOpenAbortWithMessageDialog(Shell shell, ExProjectOpenAbortWithMessage poawm);

	/**
	 * Closes the project; returns false when the close was cancelled.
	 */
	public boolean close(Shell shell);

	public boolean isOpenAndNotClosing();

	/**
	 * Failures of the server exchange, including an early end of transfer, reach the caller as the
	 * declared exceptions rather than through the returned flag.
	 */
	public boolean commitProject(String modificationComment, boolean serverProxyIsPrepared, boolean dontAskUserForDestination, Shell shell) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer;

	public boolean isCommitable();

	public void discardLocalModifications(Shell parentShell);

	/**
	 * Commit version UIDs are kept as a list that can be appended to one at a time or refreshed
	 * from a given list.
	 */
	public List<String> getCommitVersionUIDs();

	public void addCommitVersionUID(String newCommitVersionUID);

	public void refreshCommitVersionUIDs(List<String> commitUIDs);

	public void projectNameChanged(String newName);

	/**
	 * Project files are reached through the root folder or through a named subfolder.
	 */
	public File getProjectRoot();

	public File getProjectSubFolder(String subFolder);

	public IVelreviaMemento getFrameLocalSettings();

	public ModificationRootItem getModificationRootItem();

	/**
	 * The repository interface is switched on and off by this pair of calls.
	 */
	public void activateRepositoryInterface();

	public void deactivateRepositoryInterface();

	public IPlatformAdapterModule[] getPlatformAdapterModules();

	public HashSet_<IRepositoryObjectReference> getObjectsShownInDirtyEditors();

	/**
	 * Gives the repository-side controller, whose getProjectAgent leads back to an agent of this
	 * type.
	 */
	public IFrameCockpitController getCockpitController();

	public CommitMgr getCommitMgr();

	public IFrameServerProxy getFrameServerProxy();

	public IOfflineModeManager getOfflineModeManager();

	/**
	 * Runs the processor with a server data container that matches the client's state.
	 */
	public void doWithCurrentServerDataContainer(IServerDataContainerProcessor serverDataContainerProcessor) throws Exception;

	/**
	 * Two separate checks: one of the in-memory state alone, and one of whether the disk matches
	 * it.
	 */
	public boolean isInMemoryStateConsistent();

	public boolean isDiskStateInSynchWithInMemoryState();

	public List<IFrameDataManager> getDataManagers();

	/**
	 * Finds a manager by data type ID. FrameLinkManager's facades read a null result as meaning no
	 * such item.
	 */
	public IFrameDataManager getDataManager(String dataTypeID);

	public FrameDataAttributeTypesProviderMgr getFrameDataAttributeTypesProviderManager();

	/**
	 * Collects the attributes of the given owners whose data type is of the given class, grouped by data type.
	 */
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(Collection<? extends IAttributeOwner> attributeOwners, Class<? extends IAttributeTypeDataType> clazz);

	/**
	 * Data changes go through this controller: IFrameDataManager's request methods add to it, then
	 * its add, delete and move methods carry out the change.
	 */
	public ILocksAndPermissionsTransactionController getLocksAndPermissionsTransactionController();

	public IChildRelationsManager getChildRelationsManager();

	public ISectionManager getSectionManager();

	public IFrameSectionManager getFrameSectionManager();

	public IFrameStakeholderManager getFrameStakeholderManager();

	public IFrameUniqueElementManager getFrameUniqueElementMgr();

	public IUniqueElementRelationshipManager getUniqueElementRelationshipManager();

	public IFrameReportTemplateFolderManager getFrameReportTemplateFolderManager();

	public IFrameReportTemplateManager getFrameReportTemplateManager();

	public IFrameReportOutputTemplateManager getFrameReportOutputTemplateManager();

	/**
	 * FrameLinkManager is one class that implements this type.
	 */
	public IFrameLinkManager getLinkManager();

	/**
	 * Two separate lock interfaces: the core ILockManager, and IFrameLockManager, which declares
	 * the server lock calls.
	 */
	public ILockManager getLockManager();

	public IFrameLockManager getFrameLockManager();

	/**
	 * Permission data and permission checks come from two separate objects.
	 */
	public IFramePermissionManager getFramePermissionManager();

	public IPermissionChecker getFramePermissionChecker();

	public ProjectPermissionModificationModel getProjectPermissionModificationModel();

	/**
	 * The three-argument form takes a second operation on the same operand.
	 */
	public boolean hasPermission(String operation, String operation2, IPermissionOperand operand);

	public boolean hasPermission(String operation, IPermissionOperand operand);

	public IFrameSequencerManager getFrameSequencerManager();

	/**
	 * Export data, import, plan import and export, and document generation each have their own
	 * manager.
	 */
	public IFrameExportDataProvider getFrameExportDataProvider();

	public IFrameImporter getFrameDataImporter();

	public PlanImporterExporterManager getPlanImporterExporterManager();

	public DocGeneratorManager getDocGeneratorManager();
}
