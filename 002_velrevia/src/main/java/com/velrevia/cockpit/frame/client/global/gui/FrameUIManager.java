/*
 * Tracks which open project the current workbench selection belongs to and tells registered
 * listeners about it. On every structured selection the manager works out the single project UID
 * shared by all project-data and stakeholder-manager elements. It then looks that UID up in
 * ProjectMgr and keeps the agent only if that project is opened. Listeners are notified on each
 * structured selection, even when the agent stays the same or is null.
 */
package com.velrevia.cockpit.frame.client.global.gui;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderManager;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionService;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class FrameUIManager implements IFrameUIManager, ISelectionListener{

	private final Collection<IFrameUIListener> listeners = new ArrayList<IFrameUIListener>();

	private IFrameProjectAgent currentProjectAgent;

	/**
	 * Registers with the cockpit selection service wrapped around the window's selection service,
	 * so selectionChanged fires from construction on.
	 */
	protected FrameUIManager(IWorkbenchWindow window){
		CockpitSelectionService css = CockpitSelectionManager.getSelectionService(window.getSelectionService());
		css.addSelectionListener(this);
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Other selection types leave the current agent untouched. Structured selections first
		// reset it to null, so an empty selection, or one holding no recognised element, ends with
		// a null agent.
		if(selection instanceof IStructuredSelection){
			this.currentProjectAgent = null;
			IStructuredSelection sel = (IStructuredSelection)selection;
			String selectedProjectUID = null;
			for (Iterator<?> i = sel .iterator(); i.hasNext();) {
				Object o  = i.next();
				if(o instanceof ICockpitProjectData){
					ICockpitProjectData data  = (ICockpitProjectData)o;
					// Elements of other types are skipped. Example: two items from project "A"
					// give UID "A". One item from "A" and one from "B" give null, and the loop
					// breaks.
					if(selectedProjectUID == null || selectedProjectUID.equals(data.getProjectUID())){
						selectedProjectUID = data.getProjectUID();
					} else {
						selectedProjectUID = null;
						break;
					}
				}else if(o instanceof IStakeholderManager){
					IStakeholderManager stakeholderManager  = (IStakeholderManager)o;
					if(selectedProjectUID == null || selectedProjectUID.equals(stakeholderManager.getProjectUID())){
						selectedProjectUID = stakeholderManager.getProjectUID();
					} else {
						selectedProjectUID = null;
						break;
					}
				}
			}

			// A UID whose agent is missing or not opened leaves currentProjectAgent null.
			if (selectedProjectUID != null) {
				IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(selectedProjectUID);

				if(projectAgent != null && projectAgent.isOpened()){
					this.currentProjectAgent = projectAgent;
				}else{
					this.currentProjectAgent = null;
				}
			}
			// Listeners receive the agent or null on every structured selection.
			projectChanged();
		}
	}

	private void projectChanged(){
		for (IFrameUIListener listener : listeners) {
			listener.projectActivated(this.currentProjectAgent);
		}
	}

	/**
	 * Duplicate registrations are ignored, using equals through contains, so each listener is
	 * notified once per change.
	 */
	public void registerUIListener(IFrameUIListener listener) {
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
}
