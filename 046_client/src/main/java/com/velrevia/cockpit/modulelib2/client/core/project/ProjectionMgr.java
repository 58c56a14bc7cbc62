/*
 * Draws projections into receivers and keeps them current as the model, links or preferences
 * change. construct must run first: it records the projection IDs the subclass offers, listens for
 * the project closing and for property changes on the subclass's data types, and caches the link
 * types that trigger a refresh. startProjection hands a receiver to doProject and records it in
 * three static maps keyed by receiver and shared by every manager, so a receiver holds at most one
 * projection across all managers. Change notices call updateProjections, which redraws only the
 * receivers this manager owns. Closing the matching project deregisters the manager and then calls
 * closeProject_.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.client.project.modules.ProjectionIdentifier;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionMgr;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;
import com.velrevia.cockpit.frame.shared.message.EOLink;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbenchPage;

public abstract class ProjectionMgr implements IProjectionMgr, IPropertyChangesListener, IPropertyChangeListener, IProjectCloseListener {

	protected IModuleProjectAgent projectAgent;
	protected IModel model;
	protected LinkMgr linkManager;

	/**
	 * Projection IDs from getAvailableProjections, used by startProjection and canHandleProjection
	 * to accept or refuse a request; null until construct runs.
	 */
	private Collection<String> availableProjectionTypes;
	/**
	 * When the subclass returns null, no data type is registered with the property change manager.
	 */
	private Collection<Class<?>> updateTriggeringDataTypes;
	private Collection<String> updateTriggeringLinkTypes;

	/**
	 * All three static maps are updated together: each start adds the receiver to all three and
	 * each stop removes it from all three. Because they are static, any manager can see and stop a
	 * projection that another manager started.
	 */
	private static final Map<IProjectionReceiver, ProjectionIdentifier> activeProjections = new HashMap<IProjectionReceiver, ProjectionIdentifier>();
	private static final Map<IProjectionReceiver, ProjectionMgr> map_projectionReceiver_responsibleProjectionManagers = new HashMap<IProjectionReceiver, ProjectionMgr>();
	private static final Map<IProjectionReceiver, IWorkbenchPage> map_projectionReceiver_workbenchPage = new HashMap<IProjectionReceiver, IWorkbenchPage>();

	/**
	 * Must run before any projection method, because availableProjectionTypes is only created
	 * here.
	 */
	public void construct(final IModuleProjectAgent project, final IModel model_, final LinkMgr linkManager_) {
		this.projectAgent = project;
		this.model = model_;
		this.linkManager = linkManager_;

		availableProjectionTypes = new HashSet<String>();
		for (final ProjectionIdentifier projectionIdentifier : getAvailableProjections()) {
			availableProjectionTypes.add(projectionIdentifier.getProjectionID());
		}

		project.addProjectCloseListener(this);

		updateTriggeringDataTypes = getDatatypesWhichTriggerUpdate();
		if (updateTriggeringDataTypes != null) {
			for (final Class<?> clazz : updateTriggeringDataTypes) {
				project.getPropertyChangesListenerManager().register(this, clazz);
			}
		}

		// The subclass is asked once, so later changes to its answer are not picked up.
		updateTriggeringLinkTypes = getLinktypesWhichTriggerUpdate();
	}

	@Override
	public final void closeProject(final IFrameProjectAgent projectAgent_) {
		// Close events can arrive for other projects, so the UID check keeps them from tearing
		// this manager down.
		if (projectAgent.getProjectUID().equals(projectAgent_.getProjectUID())) {
			projectAgent_.removeProjectCloseListener(this);
			// Deregistering before closeProject_ stops change notices from reaching modelRefreshed
			// while the subclass cleans up.
			projectAgent.getPropertyChangesListenerManager().deregister(this);
			closeProject_();
		}
	}

	/**
	 * Will be invoked by {@link #closeProject(IFrameProjectAgent)}.
	 */
	protected abstract void closeProject_();

	@Override
	public final boolean startProjection(final ProjectionIdentifier projectionID, final IProjectionReceiver projectionReceiver, final IWorkbenchPage page) {
		assert projectionID != null;
		if (projectionReceiver == null) {
			return false;
		}
		// An unknown ID returns false and leaves any projection the receiver already shows
		// untouched.
		if (availableProjectionTypes.contains(projectionID.getProjectionID())) {
			// Passing true stops the receiver's current projection even when another manager owns
			// it, by calling that manager's doStopProjection with the page the projection was
			// started on.
			stopProjection_internal(projectionReceiver, true);
			doProject(projectionID, projectionReceiver, page);
			activeProjections.put(projectionReceiver, projectionID);
			map_projectionReceiver_responsibleProjectionManagers.put(projectionReceiver, this);
			map_projectionReceiver_workbenchPage.put(projectionReceiver, page);
			return true;
		}
		return false;
	}

	@Override
	public final boolean stopProjection(final IProjectionReceiver projectionReceiver) {
		return stopProjection_internal(projectionReceiver, false);
	}

	/**
	 * Returns true only when an entry existed and was removed. With the flag false, only receivers
	 * owned by this instance are stopped: if manager A started receiver R, then
	 * B.stopProjection(R) returns false and R keeps A's projection.
	 */
	private boolean stopProjection_internal(final IProjectionReceiver projectionReceiver, final boolean executeForOtherProjectionManager) {
		assert projectionReceiver != null;
		if (activeProjections.containsKey(projectionReceiver)) {
			final ProjectionMgr responsibleProjectionManager = map_projectionReceiver_responsibleProjectionManagers.get(projectionReceiver);
			final IWorkbenchPage page = map_projectionReceiver_workbenchPage.get(projectionReceiver);

			if (executeForOtherProjectionManager || responsibleProjectionManager == this) {
				responsibleProjectionManager.doStopProjection(projectionReceiver, page);

				activeProjections.remove(projectionReceiver);
				map_projectionReceiver_responsibleProjectionManagers.remove(projectionReceiver);
				map_projectionReceiver_workbenchPage.remove(projectionReceiver);
				return true;
			}
		}
		return false;
	}

	@Override
	public final void updateProjections(final IWorkbenchPage page) {
		for (final Map.Entry<IProjectionReceiver, ProjectionIdentifier> entry : activeProjections.entrySet()) {
			final IWorkbenchPage receiverPage = map_projectionReceiver_workbenchPage.get(entry.getKey());
			// A null page refreshes receivers on all pages; otherwise only receivers registered
			// with an equal page are refreshed.
			if (page != null && !page.equals(receiverPage)) {
				continue;
			}
			final ProjectionMgr responsibleProjectionManager = map_projectionReceiver_responsibleProjectionManagers.get(entry.getKey());
			// Entries owned by other managers are skipped, so each manager redraws only its own
			// receivers.
			if (responsibleProjectionManager == this) {
				doProject(entry.getValue(), entry.getKey(), receiverPage);
			}
		}
	}

	public void modelRefreshed(final IPropertyChanges<?> changes, final Class<?> clazz, final String projectUID) {
		// Created, modified and deleted links are merged into one set. A single refresh runs as
		// soon as any link has a type listed in updateTriggeringLinkTypes. Any other class
		// triggers a refresh only when it is in updateTriggeringDataTypes.
		if (EOLink.class.isAssignableFrom(clazz)) {

			final Collection<Object> links = new HashSet<Object>();
			links.addAll(changes.getCreatedElements());
			links.addAll(changes.getModifiedElements());
			links.addAll(changes.getDeletedElements());

			for (final Object link : links) {
				if (updateTriggeringLinkTypes.contains(((EOLink) link).getLinkTypeID())) {
					updateProjections(null);
					// One refresh covers all receivers, so the loop stops at the first matching
					// link.
					break;
				}
			}
		}
		else if (updateTriggeringDataTypes.contains(clazz)) {
			updateProjections(null);
		}

	}

	public void propertyChange(final PropertyChangeEvent event) {
		// A refresh runs only when the changed preference key is one of those returned by
		// getPreferences.
		if (getPreferences().contains(event.getProperty())) {
			updateProjections(null);
		}
	}

	protected abstract Collection<ProjectionIdentifier> getAvailableProjections();

	protected abstract Collection<String> getLinktypesWhichTriggerUpdate();

	protected abstract Collection<Class<?>> getDatatypesWhichTriggerUpdate();

	protected abstract Set<String> getPreferences();

	protected abstract ProjectionIdentifier getProjectionIdentifierForHighlighting();

	/**
	 * Called when a projection starts and again on every refresh, with the page that was stored
	 * for the receiver.
	 */
	protected abstract void doProject(final ProjectionIdentifier projectionIdentifier, final IProjectionReceiver projectionReceiver, final IWorkbenchPage page);

	/**
	 * Called on the manager that started the projection, even when another manager triggers the
	 * stop from startProjection.
	 */
	protected abstract void doStopProjection(final IProjectionReceiver projectionReceiver, final IWorkbenchPage page);

	@Override
	public boolean canHandleProjection(final ProjectionIdentifier projectionIdentifier) {
		// Uses the same check as startProjection, so true means startProjection will accept this
		// ID for a non-null receiver.
		return availableProjectionTypes.contains(projectionIdentifier.getProjectionID());
	}
}
