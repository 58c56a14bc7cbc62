package com.velrevia.cockpit.client.base.interfaces.frame;

import com.velrevia.cockpit.client.base.datamanager.AtomicModificationDataAccessor;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IModuleStakeholderManager;
import com.velrevia.lib.memento.IVelreviaMemento;

import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;

/**
 * Per-project access point for user data, local module settings, stored modifications,
 * stakeholders, asynchronous update control and model transactions.
 */
public interface IProjectAgent {
	
	/**
	 * Returns the user with groups and permissions; pass forceRefresh as true when earlier
	 * obtained data must not be reused.
	 */
	EOUserAndGroupAndPermissions getUserData(boolean forceRefresh);
	
	/**
	 * Returns local settings for a module in the project.
	 * 
	 * @param relativePathToModuleSettings A string containing the relative path to a module's settings 
	 * file without the folder path. Any forward slashes in this parameter will be translated to backward slashes
	 * @return An IVelreviaMemento instance representing the settings stored. If no settings file exists, an
	 * empty memento is returned.
	 */
	IVelreviaMemento getLocalSettings(String relativePathToModuleSettings);

	/**
	 * Provides an accessor to the internal file manager of the remote project.
	 * 
	 * @return The file manager accessor
	 */
	AtomicModificationDataAccessor getAtomicModificationDataAccessor();

	/**
	 * Manager for the stakeholders kept by the modules of this project.
	 */
	IModuleStakeholderManager getModuleStakeholderManager();

	/**
	 * Executes a runnable synchronously and supresses any asynchronous updates initiated during the course of its run.
	 * After the runnable has been executed, asynchronous updates are enabled again and pending asynchronous updates are run as usual.
	 * Nested calls do not have any effect.
	 */
	void doWithSuspendedAsynchronousUpdate(Runnable runnable);

	/**
	 * Gets the ModelTransactionManager which supports updates of models within a transaction.
	 */
	IModelTransactionManager getModelTransactionManager();
	
	/**
	 * Fires a change of the commit state.
	 */
	public void fireCommitStateChange();

}
