/*
 * Keeps the agents of open projects by UID and records which project each view facade is bound to.
 * Each view's property-change listeners are stored per view and registered with the listener
 * manager of the agent the view is bound to. On a project switch they are deregistered from the
 * old agent and registered with the new one. activateView asks ProjectSelectionService for the
 * view's project, and closeProject unbinds every view of a project before dropping its agent.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListenerManager;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IViewFacade;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.lib.java.collectionmaps.SetMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IWorkbenchWindow;

public class ProjectAssociationManager implements IProjectAssociationManager, IPropertyChangesMultiplexer, IProjectAgentProvider {

	/**
	 * Entries exist from openProject until closeProject; isOpenedProject decides from this map
	 * whether a UID counts as a project.
	 */
	private final Map<String, IModuleProjectAgent> map_projectUID_projectAgent = new HashMap<>();

	/**
	 * The view-to-UID map and the UID-to-views map are inverses, and switchProjectForView and
	 * removeView update both together.
	 */
	private final Map<IViewFacade, String> map_viewFacade_projectUID = new HashMap<>();
	private final SetMap<String, IViewFacade> map_projectUID_viewFacade = new SetMap<>();
	/**
	 * Listeners stay recorded while a view has no project, so they can be registered again when
	 * the view is next bound.
	 */
	private final Map<IViewFacade, Collection<PropertyListenerAndClassWrapper>> map_viewFacade_propertiesListeners = new HashMap<>();
	private final ProjectSelectionService projectSelectionService;

	public ProjectAssociationManager() {
		this.projectSelectionService = new ProjectSelectionService(this);
	}

	private void storeProjectAgent(final IModuleProjectAgent projectAgent) {
		this.map_projectUID_projectAgent.put(projectAgent.getProjectUID(), projectAgent);
	}

	private void removeProjectAgent(final String projectUID) {
		this.map_projectUID_projectAgent.remove(projectUID);
	}

	@Override
	public IModuleProjectAgent getProjectAgent(final String projectUID) {
		return this.map_projectUID_projectAgent.get(projectUID);
	}

	@Override
	public Collection<IModuleProjectAgent> getProjectAgentsOfAllOpenProjects() {
		// HashMap.values() is a live view, so later opening or closing of projects shows through
		// the returned collection.
		return this.map_projectUID_projectAgent.values();
	}

	public boolean isOpenedProject(final String projectUid) {
		return this.map_projectUID_projectAgent.containsKey(projectUid);
	}

	@Override
	public void storeView(final IViewFacade viewFacade) {
		assert viewFacade != null : "view facade must not be null";
	}

	@Override
	public void activateView(final IViewFacade viewFacade) {
		// The view is registered first so the selection service knows it before it is asked for
		// the view's project. A UID that is not open is treated as no project.
		this.projectSelectionService.registerView(viewFacade);
		this.switchProjectForView(this.projectSelectionService.getActiveProjectForView(viewFacade), viewFacade);
	}

	@Override
	public void removeView(final IViewFacade viewFacade) {
		assert viewFacade != null : "view facade must not be null";

		final String projectUID = this.map_viewFacade_projectUID.get(viewFacade);
		if (projectUID != null) {
			this.map_viewFacade_projectUID.remove(viewFacade);
			this.map_projectUID_viewFacade.remove(projectUID, viewFacade);
		}

		this.projectSelectionService.deregisterView(viewFacade);

		this.map_viewFacade_propertiesListeners.remove(viewFacade);
	}

	@Override
	public void registerPropertyChangesListener(final IViewFacade viewFacade, final IPropertyChangesListener listener, final Class<?> clazz) {
		// If the view is already bound to an open project, the listener takes effect at once.
		// Either way it is recorded, so later switches carry it along.
		if (this.map_viewFacade_projectUID.containsKey(viewFacade)) {
			final String projectUid = this.map_viewFacade_projectUID.get(viewFacade);
			final IProjectAgent projectAgent = this.getProjectAgent(projectUid);
			if (projectAgent != null) {
				projectAgent.getPropertyChangesListenerManager().register(listener, clazz);
			}
		}

		final PropertyListenerAndClassWrapper wrapper = new PropertyListenerAndClassWrapper(listener, clazz);
		final Collection<PropertyListenerAndClassWrapper> listeners;
		if (this.map_viewFacade_propertiesListeners.containsKey(viewFacade)) {
			listeners = this.map_viewFacade_propertiesListeners.get(viewFacade);
		} else {
			listeners = new ArrayList<>();
		}
		listeners.add(wrapper);
		// Storing the list again is needed only when a new list was made; otherwise it re-stores
		// the same list.
		this.map_viewFacade_propertiesListeners.put(viewFacade, listeners);
	}

	@Override
	public void deregisterPropertyChangesListener(final IViewFacade viewFacade, final IPropertyChangesListener listener) {
		if (this.map_viewFacade_propertiesListeners.containsKey(viewFacade)) {
			// The loop goes over a copy because matching wrappers are removed from the stored list
			// inside it, and removing from a list while iterating it would throw
			// ConcurrentModificationException. Matching is by identity, so every wrapper of this
			// listener object is removed, whatever its class.
			final Collection<PropertyListenerAndClassWrapper> listenerWrappers = new ArrayList<>(this.map_viewFacade_propertiesListeners.get(viewFacade));

			for (final PropertyListenerAndClassWrapper wrapper : listenerWrappers) {
				if (wrapper.listener == listener) {
					if (this.map_viewFacade_projectUID.containsKey(viewFacade)) {
						final String projectUid = this.map_viewFacade_projectUID.get(viewFacade);
						final IProjectAgent projectAgent = this.getProjectAgent(projectUid);
						projectAgent.getPropertyChangesListenerManager().deregister(wrapper.listener, wrapper.clazz);
					}
					this.map_viewFacade_propertiesListeners.get(viewFacade).remove(wrapper);
				}
			}
		}
	}

	private void deregisterPropertyChangesListenersInFrame(final IViewFacade viewFacade, final String projectUID) {
		if (this.map_viewFacade_propertiesListeners.containsKey(viewFacade)) {
			final IPropertyChangesListenerManager propertiesManager = this.getProjectAgent(projectUID).getPropertyChangesListenerManager();
			for (final PropertyListenerAndClassWrapper wrapper : this.map_viewFacade_propertiesListeners.get(viewFacade)) {
				propertiesManager.deregister(wrapper.listener, wrapper.clazz);
			}
		}
	}

	private void registerPropertyChangesListenersInFrame(final IViewFacade viewFacade, final String projectUID) {
		// Only a non-null UID is used, because switchProjectForView calls this only with a UID
		// that passed isOpenedProject.
		if (projectUID != null && this.map_viewFacade_propertiesListeners.containsKey(viewFacade)) {
			final IModuleProjectAgent projectAgent = this.getProjectAgent(projectUID);
			final IPropertyChangesListenerManager propertiesManager = projectAgent.getPropertyChangesListenerManager();
			for (final PropertyListenerAndClassWrapper wrapper : this.map_viewFacade_propertiesListeners.get(viewFacade)) {
				propertiesManager.register(wrapper.listener, wrapper.clazz);
			}
		}
	}

	public void switchProject(final String projectUID, final Collection<IViewFacade> views) {
		for (final IViewFacade viewFacade : views) {
			this.switchProjectForView(projectUID, viewFacade);
		}
	}

	/**
	 * Example: a view bound to project "A" is switched to "B", which is not open. newProjectUID
	 * becomes null, the listeners are deregistered from A and the view is unbound, and both
	 * callbacks get null. Switching to the UID the view already has returns without any callback.
	 */
	private void switchProjectForView(final String projectUID, final IViewFacade viewFacade) {

		String newProjectUID = null;
		if (this.isOpenedProject(projectUID)) {
			newProjectUID = projectUID;
		}

		final String oldProjectUID = this.map_viewFacade_projectUID.get(viewFacade);
		if (oldProjectUID == null && newProjectUID == null) {
			return;
		}
		if (oldProjectUID != null && newProjectUID != null) {
			if (oldProjectUID.equals(newProjectUID)) {
				return;
			}
		}

		if (oldProjectUID != null) {
			this.deregisterPropertyChangesListenersInFrame(viewFacade, oldProjectUID);
			this.map_viewFacade_projectUID.remove(viewFacade);
			this.map_projectUID_viewFacade.remove(oldProjectUID, viewFacade);
		}
		if (newProjectUID != null) {
			this.map_viewFacade_projectUID.put(viewFacade, newProjectUID);
			this.map_projectUID_viewFacade.add(newProjectUID, viewFacade);
		}

		// The maps are updated before the first callback, and listeners are registered between the
		// two callbacks, so the second callback sees them registered.
		viewFacade.projectSwitch_beforeAssigningNewProject(newProjectUID);
		if (newProjectUID != null) {
			this.registerPropertyChangesListenersInFrame(viewFacade, newProjectUID);
		}
		viewFacade.projectSwitch_afterAssigningNewProject(newProjectUID);
	}

	public void openProject(final IProjectAgent projectAgent) {
		assert projectAgent != null;
		// The agent must be an IModuleProjectAgent, otherwise the cast throws ClassCastException.
		this.storeProjectAgent((IModuleProjectAgent) projectAgent);
	}

	public void closeProject(final String projectUID) {
		// A copy is used because switching each view to null removes it from this project's set
		// during the loop.
		final Collection<IViewFacade> viewFacades = new ArrayList<>(this.map_projectUID_viewFacade.get(projectUID));
		this.switchProject(null, viewFacades);

		// The hook runs after all views are unbound but while the agent is still stored, so
		// getProjectAgent still finds it.
		this.callback_projectClosed(projectUID);

		this.removeProjectAgent(projectUID);
	}

	/**
	 * Does nothing here, and subclasses can override it to react to a closed project.
	 */
	protected void callback_projectClosed(final String projectUID) {
	}

	protected final String getActiveProjectForWorkbenchWindow(final IWorkbenchWindow workbenchWindow) {
		return this.projectSelectionService.getActiveProjectForWorkbenchWindow(workbenchWindow);
	}

}
