/*
 * Declares the project agent view handed to modules. It covers open state, language and project
 * name, close listeners and permission checks. It gives access to the project's section, link,
 * plan editor, server, lock, configuration, sequencer, license and type managers. It also maps
 * between cockpit data UIDs and repository object IDs and looks up repository objects in
 * snapshots.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.global.gui.dnd.IModuleDNDManager;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategoriesManager;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockManager;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.planeditors.IModulePlanEditorManager;
import com.velrevia.cockpit.frame.client.project.sequences.ISequencerManager;
import com.velrevia.cockpit.frame.client.project.settings.global.IConfigurationManager;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.repository.clientadapter.implementation.adapter.IRepositoryPlatformController;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;

public interface IModuleProjectAgent extends IProjectAgent {

	@Override
	boolean isOpened();

	void addProjectCloseListener(IProjectCloseListener projectCloseListener);

	/**
	 * The overload takes an explicit priority for the listener; the single-argument form leaves
	 * the priority to the implementation.
	 */
	void addProjectCloseListener(IProjectCloseListener projectCloseListener, int priority);

	void removeProjectCloseListener(IProjectCloseListener projectCloseListener);

	String getLanguage();

	/**
	 * Returns the module view of ISectionManager, which adds child listings and local-modification
	 * and permission queries.
	 */
	IModuleSectionManager getModuleSectionManager();

	IModuleLinkManager getModuleLinkManager();

	IModulePlanEditorManager getModulePlanEditorManager();

	boolean isAssignedToElementOnPlan(String assignedObjectID, String planElementID);

	IModuleServerProxy getModuleServerProxy();

	IModuleUniqueElementManager getModuleUniqueElementManager();

	IPermissionModificationAgent getPermissionModificationAgent();

	IModuleDNDManager getModuleDNDManager();

	/**
	 * Separate from getLockManager below: this one adds the client lock lookup of
	 * IModuleLockManager.
	 */
	IModuleLockManager getModuleLockManager();

	/**
	 * The project's lock manager, for modules that work with project locks.
	 */
	ILockManager getLockManager();

	IConfigurationManager getConfigurationManager();

	IModuleUserDefinedAttributeTypesManager getModuleUserDefinedAttributeTypesManager();

	/**
	 * Returns the permission checker object, while hasPermission below answers a single operation
	 * check directly.
	 */
	IPermissionChecker getModulePermissionChecker();

	/**
	 * Whether the current user has the permission for the operation on the operand.
	 */
	boolean hasPermission(String operation, IPermissionOperand operand);

	String getProjectName();

	ISequencerManager getSequencerManager();

	IClientFunctionLicenseManager getServerLicenseManager();

	ModuleController getModuleController();

	ICockpitProject getProject();

	IRepositoryInterfaceRO getRepositoryInterface();

	IRepositoryPlatformController getRepositoryPlattformController();

	IFrontendTypeManager getFrontendTypeManager();

	/**
	 * Paired with getCockpitDataUID: this one maps a cockpit data UID to a repository property set
	 * sample, and the other maps back.
	 */
	IRepositoryPropertySetSample getRepositoryObjectID(final String cockpitDataUID);

	String getCockpitDataUID(final IRepositoryPropertySetSample repositoryObjectID);

	/**
	 * Lookups against a version snapshot can fail with EXNotReproducibleSnapshot, which callers
	 * must handle.
	 */
	IRepositoryObject findRepositoryObject(IRepositorySnapshotRO versionSnapshot, ICockpitDataID cockpitDataUID) throws EXNotReproducibleSnapshot;

	/**
	 * @return the {@link ObjectTypeCategoriesManager} of the project
	 */
	ObjectTypeCategoriesManager getObjectTypeCategoriesManager();
}
