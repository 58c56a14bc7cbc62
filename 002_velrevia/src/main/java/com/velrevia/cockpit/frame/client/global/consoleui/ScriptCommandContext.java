/*
 * Bundles what script commands need while running: the workbench page, a progress monitor, a map
 * from project UID to filter item providers, and a window wrapper for the page that is created on
 * first use. It reaches actions through ParameterizedAction.execute.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IFilterItemProvider;
import com.velrevia.lib.eclipse.uiframework.editors.EclipseWindow;

import de.welreren.lib.eclipse.ProgressDisplayToJFaceProgressMonitorAdapter;
import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPage;

public class ScriptCommandContext {

    private final IWorkbenchPage workbenchPage;
    /**
     * Not final because getEclipseWindow creates it on first request.
     */
    private EclipseWindow eclipseWindow;
    private final IProgressMonitor progressMonitor;

	private final Map<String, List<IFilterItemProvider>> projectUID2filterItems;
	
	public ScriptCommandContext(Map<String, List<IFilterItemProvider>> projectUID2filterItems, IWorkbenchPage workbenchPage, IProgressMonitor progressMonitor) {
		this.projectUID2filterItems = projectUID2filterItems;
		this.workbenchPage = workbenchPage;
		// A null monitor is replaced by an adapter around IProgressDisplay.DUMMY, so
		// getProgressMonitor never returns null.
		this.progressMonitor = (progressMonitor == null) ? new ProgressDisplayToJFaceProgressMonitorAdapter(IProgressDisplay.DUMMY) : progressMonitor;
	}
	
	
	public Map<String, List<IFilterItemProvider>> getProjectUID2filterItems() {
	    // Returns the map given to the constructor itself, not a copy.
	    return projectUID2filterItems;
    }

    /**
     * Synchronized so concurrent first calls create only one EclipseWindow; later calls reuse it.
     */
    public synchronized EclipseWindow getEclipseWindow() {
        if(this.eclipseWindow == null){
            this.eclipseWindow = new EclipseWindow(workbenchPage);
        }
        return eclipseWindow;
    }

    public IWorkbenchPage getWorkbenchPage() {
        return workbenchPage;
    }

    public IProgressMonitor getProgressMonitor() {
        return this.progressMonitor;
    }

}
