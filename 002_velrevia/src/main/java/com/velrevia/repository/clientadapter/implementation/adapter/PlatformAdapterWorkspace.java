/*
 * Connects one workstation's local workspace to the repository workspace API over the cockpit
 * data. The constructor registers the workspace with the workstation, then builds the repository
 * interface. Most getters pass through to the workstation or the cockpit controller. Local
 * modifications, a commit and a discard all clear the interface's local changes and signal a
 * snapshot change. A commit of this workspace also sends the new workspace information to
 * listeners. shutdown disposes the listeners and unregisters the workspace.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.frame.client.project.IFrameCockpitController;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.listener.IListenerCaller;
import com.velrevia.lib.listener.ListenerManager;
import com.velrevia.repository.clientadapter.implementation.adapter.locks.ILockManager;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.implementation.transactions.RepositoryTransactionManager;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.IRepositoryFileArchiveRW;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceListener;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRW;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.transactions.IRepositoryTransactionManager;

/**
 * The single workspace of a project's workstation: the local working copy of the project. It
 * gives the repository interface over the cockpit data and the transactions that change them.
 */
public class PlatformAdapterWorkspace implements IRepositoryWorkspaceRW {

	private final PlatformAdapterWorkstation workstation;
	private final ListenerManager<IRepositoryWorkspaceListener> listenerManager = new ListenerManager<IRepositoryWorkspaceListener>();
	private final PlatformAdapterInterface repositoryInterface;
	/**
	 * Not final: it is created lazily on the first call to the synchronized getTransactionManager.
	 */
	private IRepositoryTransactionManager transactionManager;

	public PlatformAdapterWorkspace(final PlatformAdapterWorkstation workstation) {
		Assert.checkArgumentBeeingNotNull(workstation);
		this.workstation = workstation;
		// The workspace registers before repositoryInterface is set. The workstation thus receives
		// this object while the constructor is still running.
		workstation.registerWorkspace(this);
		// getCockpitController reads the workstation field, so it only works because that field is
		// set above.
		this.repositoryInterface = new PlatformAdapterInterface(getCockpitController().getPlatformAdapterModuleManager(), this);
	}

	public PlatformAdapterWorkstation getWorkstationImplementation() {
		return this.workstation;
	}

	public PlatformAdapterInterface getRepositoryInterfaceImplementation() {
		return this.repositoryInterface;
	}

	public IFrameCockpitController getCockpitController() {
		return this.workstation.getCockpitController();
	}

	public ILockManager getLockManager() {
		return getCockpitController().getLockManager();
	}

	public IRepositoryFileArchiveRW getFileArchiveImplementation() {
		return getCockpitController().getFileArchiveImplementation();
	}

	@Override
	public ListenerManager<IRepositoryWorkspaceListener> getListenerManager() {
		return this.listenerManager;
	}

	@Override
	public IRepositoryTypeManagerRO getTypeManagerRO() {
		return this.workstation.getTypeManagerRO();
	}

	@Override
	public IRepositoryInterfaceRO getRepositoryInterfaceRO() {
		return this.repositoryInterface;
	}

	@Override
	public IRepositoryObjectSample getWorkspaceInformation() {
		// Nothing is cached: each call asks the workstation for a sample built from the
		// controller's current workspace information.
		return this.workstation.createWorkspaceInformation(getCockpitController().getWorkspaceInformation());
	}

	@Override
	public synchronized IRepositoryTransactionManager getTransactionManager() {
		// The getter is synchronized, so two threads calling it first still create only one
		// manager.
		if (this.transactionManager == null) {
			this.transactionManager = new RepositoryTransactionManager(this.repositoryInterface);
		}
		return this.transactionManager;
	}

	/**
	 * The cockpit data were changed apart from the repository interface.
	 */
	public void concurrentLocalModifications() {
		currentSnapshotChanged();
	}

	/**
	 * A workspace committed; for the local one the local modifications became the new server
	 * state.
	 */
	public void workspaceCommited(final EOWorkspaceInformation workspaceInformation, final EOCommitInformation commit) {
		// The snapshot is reset for a commit of any workspace, before checking whether it was the
		// local one.
		currentSnapshotChanged();
		// Workspace UIDs are compared with equals. A commit by another workspace only resets the
		// snapshot, and the listeners hear nothing.
		if (workspaceInformation.getWorkspaceUID().equals(getCockpitController().getWorkspaceInformation().getWorkspaceUID())) {
			// Built once, before the listener loop, and captured as final, so every listener
			// receives the same sample.
			final IRepositoryObjectSample newWorkspaceInformation = this.workstation.createWorkspaceInformation(workspaceInformation);
			this.listenerManager.callListeners(new IListenerCaller<IRepositoryWorkspaceListener>() {
				@Override
				public void callListener(final IRepositoryWorkspaceListener listener) {
					listener.workspaceInformationChanged(newWorkspaceInformation);
				}
			});
		}
	}

	/**
	 * The local modifications were dropped.
	 */
	public void workspaceDiscarded() {
		currentSnapshotChanged();
	}

	private void currentSnapshotChanged() {
		// Local changes are cleared first, and only then is the snapshot change signalled.
		this.repositoryInterface.localChangesDone(null);
		this.repositoryInterface.snapshotChanged();
	}

	/**
	 * Disposes the listeners, which shuts the repository interface down.
	 */
	public void shutdown() {
		this.listenerManager.dispose();
		// Undoes the registration made in the constructor.
		this.workstation.unregisterWorkspace(this);
	}
}
