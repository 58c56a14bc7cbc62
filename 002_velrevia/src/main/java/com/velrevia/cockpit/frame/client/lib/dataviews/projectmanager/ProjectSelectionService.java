/*
 * Keeps, for each workbench window, the set of registered views and one listener on that window's
 * cockpit selection service, and passes project opens, closes and per-window project switches on
 * to the ProjectAssociationManager. The constructor subscribes to project-open events, and each
 * opened project then gets this instance as its close listener. registerView creates a window's
 * switch listener when the window gets its first view, and deregisterView drops it once the
 * window's last view is gone. A switch hands all views of that window to switchProject, together
 * with the project UID, or null when the project is not opened.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager;

import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionService;
import com.velrevia.cockpit.frame.client.global.selection.IFrameProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IViewFacade;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectOpenListener;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.lib.java.collectionmaps.SetMap;

import java.util.HashMap;

import org.eclipse.ui.IWorkbenchWindow;

public class ProjectSelectionService implements IProjectCloseListener, IProjectOpenListener {

	private final ProjectAssociationManager projectMgr;
	/**
	 * Views grouped by window; a window key here is meant to have a matching listener in the map
	 * below, and the two are kept in step only by registerView and deregisterView.
	 */
	private final SetMap<IWorkbenchWindow,IViewFacade> map_workbenchWindow_viewFacade;
	private final HashMap<IWorkbenchWindow,IFrameProjectSwitchListener> map_workbenchWindow_projectSwitchListener;

	
	public ProjectSelectionService(ProjectAssociationManager projectMgr){
		assert projectMgr != null : "projectMgr must not be null"; //$NON-NLS-1$
		this.projectMgr = projectMgr;
		this.map_workbenchWindow_viewFacade = new SetMap<IWorkbenchWindow,IViewFacade>();
		this.map_workbenchWindow_projectSwitchListener = new HashMap<IWorkbenchWindow,IFrameProjectSwitchListener>();
		// Subscribing here means every project opened after construction reaches projectOpened.
		ProjectAgent.addProjectOpenListener(this);
	}
	
	public void registerView(IViewFacade viewFacade){
		IWorkbenchWindow workbenchWindow = viewFacade.getWorkbenchWindow();
		// Only the first view of a window creates and registers a listener; later views of the
		// same window just join its set.
		if(! this.map_workbenchWindow_viewFacade.containsKey(workbenchWindow)){
			ProjectSwitchListenerForWorkbenchWindow projectSwitchHandler = new ProjectSwitchListenerForWorkbenchWindow(workbenchWindow);
			projectSwitchHandler.register();
			this.map_workbenchWindow_projectSwitchListener.put(workbenchWindow, projectSwitchHandler);
		}
		this.map_workbenchWindow_viewFacade.add(workbenchWindow, viewFacade);
	}
	
	public void deregisterView(IViewFacade viewFacade){
		IWorkbenchWindow workbenchWindow = viewFacade.getWorkbenchWindow();
		this.map_workbenchWindow_viewFacade.remove(workbenchWindow, viewFacade);
		// Relies on the SetMap no longer containing the window once its last view is removed; only
		// then is the listener unsubscribed and forgotten.
		if(! this.map_workbenchWindow_viewFacade.containsKey(workbenchWindow)){
			ProjectSwitchListenerForWorkbenchWindow projectSwitchHandler = (ProjectSwitchListenerForWorkbenchWindow) this.map_workbenchWindow_projectSwitchListener.get(workbenchWindow);
			projectSwitchHandler.deregister();
			this.map_workbenchWindow_projectSwitchListener.remove(workbenchWindow);
		}
	}
	
	/**
	 * A project that is not opened is reported to the manager as a null UID, so the views are
	 * switched to no project.
	 */
	private void projectSwitched(IWorkbenchWindow workbenchWindow, IProjectAgent projectAgent) {
		String newProjectUID;
		if(projectAgent.isOpened()) {
			newProjectUID = projectAgent.getProjectUID();
		} else {
			newProjectUID = null;
		}
		// Every view registered for the window is switched together, not only the view that
		// triggered the event.
		this.projectMgr.switchProject(newProjectUID, this.map_workbenchWindow_viewFacade.get(workbenchWindow));
	}
	
	public void projectOpened(IProjectAgent openedProject) {
		((IModuleProjectAgent) openedProject).addProjectCloseListener(this);
		
		// project may have been active before it is opened
		this.projectMgr.openProject(openedProject);
		// A window may have switched to this project before it opened; that switch was passed on
		// with a null UID. For example, if window W chose project P while P was still closed,
		// switchProject(null, views of W) ran, and this loop now calls switchProject with P's UID
		// for W.
		for(IWorkbenchWindow workbenchWindow : this.map_workbenchWindow_projectSwitchListener.keySet()) {
			ProjectSwitchListenerForWorkbenchWindow projectSwitchHandler = (ProjectSwitchListenerForWorkbenchWindow) this.map_workbenchWindow_projectSwitchListener.get(workbenchWindow);
			IFrameProjectAgent projectAgent = projectSwitchHandler.getActiveProject();
			// Identity comparison: only the very agent object reported by the window's selection
			// service matches.
			if(openedProject == projectAgent) {
				this.projectMgr.switchProject(projectAgent.getProjectUID(), this.map_workbenchWindow_viewFacade.get(workbenchWindow));
			}
		}
	}

	public void closeProject(IFrameProjectAgent projectAgent) {
		// Unsubscribes before telling the manager, so this agent sends no further close events to
		// this service.
		projectAgent.removeProjectCloseListener(this);
		this.projectMgr.closeProject(projectAgent.getProjectUID());
	}

	/**
	 * One instance per window; it remembers the window's active project so that projectOpened and
	 * the getters can read it without asking the selection service again.
	 */
	private class ProjectSwitchListenerForWorkbenchWindow implements IFrameProjectSwitchListener {

		private final IWorkbenchWindow workbenchWindow;
		
		private CockpitSelectionService cockpitSelectionService;
		private IProjectAgent activeProject;
		
		
		public ProjectSwitchListenerForWorkbenchWindow(IWorkbenchWindow workbenchWindow){
			this.workbenchWindow = workbenchWindow;
		}
		
		public void register(){
			
			this.cockpitSelectionService = CockpitSelectionManager.getSelectionService(this.workbenchWindow.getSelectionService());
			// Reads the current project at registration, so getActiveProject has a value before
			// the first switch event arrives.
			this.activeProject = this.cockpitSelectionService.getModuleProjectAgent();
			
			this.cockpitSelectionService.addProjectSwitchListener(this);		
		}
		
		public void deregister(){
			this.cockpitSelectionService.removeProjectSwitchListener(this);		
		}
		
		public IFrameProjectAgent getActiveProject(){
			return (IFrameProjectAgent) this.activeProject;
		}

		public void projectSwitched(IProjectAgent projectAgent) {
			// The new agent is stored first, so a later projectOpened compares against the latest
			// selection.
			this.activeProject = projectAgent;
			ProjectSelectionService.this.projectSwitched(this.workbenchWindow, this.activeProject);
		}
	}

	public String getActiveProjectForView(IViewFacade viewFacade) {
		return getActiveProjectForWorkbenchWindow(viewFacade.getWorkbenchWindow());
	}

	/**
	 * Returns null when the window has no registered views, and therefore no listener, or when it
	 * has no active project.
	 */
	public String getActiveProjectForWorkbenchWindow(IWorkbenchWindow workbenchWindow) {
		ProjectSwitchListenerForWorkbenchWindow projectSwitchHandler = (ProjectSwitchListenerForWorkbenchWindow) this.map_workbenchWindow_projectSwitchListener.get(workbenchWindow);
		if(projectSwitchHandler != null) {
			IProjectAgent projectAgent = projectSwitchHandler.getActiveProject();
			if(projectAgent != null) {
				return projectAgent.getProjectUID();
			}
		}
		return null;
	}

}
