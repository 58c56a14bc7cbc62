/*
 * A workbench action that copies or cuts the currently selected plans to the clipboard.
 * getPlanCopyAction caches one instance per window and mode in static maps and drops a window's
 * entries when that window closes. Each instance listens to its window's selection service, and
 * selectionChanged keeps only selections made entirely of plans from a single project, taken
 * either directly or through the global translation manager. The action is enabled only when such
 * a selection exists and a license has been granted. run passes the selection to PlanCopyManager
 * inside a modal progress dialog.
 */
package com.velrevia.cockpit.frame.client.project.datainterchange.plan;

import com.velrevia.cockpit.frame.client.global.gui.views.project.contextmenus.GlobalSelectionTranslationManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.contextmenus.ISelectionTranslationManager;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class PlanCopyAction extends Action implements ISelectionListener {
	private static final ILogger logger = Logger.getLogger(PlanCopyAction.class);
	
	/**
	 * Starts false, so the action stays disabled until setHasLicense(true) is followed by a
	 * selection change.
	 */
	private boolean hasLicense = false;
	/**
	 * Copy actions and cut actions are kept in separate maps, each keyed by workbench window.
	 */
	private static final Map copyActions = new HashMap();
	private static final Map cutActions = new HashMap();

	private final IWorkbenchWindow window;
	/**
	 * null marks a selection that cannot be copied. The list holds only plans from one project.
	 */
	private Collection selectedPlans = new ArrayList();
	private final boolean cut;
	
	/**Restrict instanciation (avoid creating more than one instance per window)*/
	public static PlanCopyAction getPlanCopyAction(final IWorkbenchWindow window, final boolean cut) {
		// The map is chosen by mode, so the same window can hold one copy action and one cut
		// action.
		Map actions;
		if(cut) {
			actions = cutActions;
		} else {
			actions = copyActions;
		}
		
		PlanCopyAction action = (PlanCopyAction)actions.get(window);
		if (action == null) {
			action = new PlanCopyAction(window, cut);
			// A listener is added only when a new action is created. On any window closing it
			// clears that window from both maps.
			window.getWorkbench().addWindowListener(new IWindowListener() {
				public void windowActivated(IWorkbenchWindow w) {
				}
				public void windowDeactivated(IWorkbenchWindow w) {
				}
				public void windowClosed(IWorkbenchWindow w) {
					copyActions.remove(w);
					cutActions.remove(w);
					// The listener unregisters itself only when its own window closes, and stays
					// registered for other windows.
					if (w == window) {
						w.getWorkbench().removeWindowListener(this);
					}
				}
				public void windowOpened(IWorkbenchWindow w) {
				}
			});
			actions.put(window, action);
		}
		return action;
	}
	
	private PlanCopyAction(IWorkbenchWindow window, final boolean cut) {
		// Registering here means this instance receives selection changes from the moment it is
		// created.
		window.getSelectionService().addSelectionListener(this);
		this.window = window;
		this.cut = cut;
	}
	
    @Override
    public void run() {
    	if (selectedPlans != null) {
	        IRunnableWithProgress runnable = new IRunnableWithProgress(){
		        @Override
                public void run(IProgressMonitor monitor)
		                throws InvocationTargetException, InterruptedException
		        {
					JFaceProgressMonitorToProgressDisplayAdapter monitorAdapter = new JFaceProgressMonitorToProgressDisplayAdapter(monitor);
					// A new manager, and therefore a new Clipboard on the workbench display, is
					// created for each run.
					PlanCopyManager copyAndPasteManager = new PlanCopyManager(PlanCopyAction.this.window.getWorkbench().getDisplay());
					copyAndPasteManager.copy(selectedPlans, monitorAdapter, cut);
		        }
	        };

	        ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(window.getShell());
	        progressDialog.setOpenOnRun(true);
	        try {
	            // fork=false runs the copy on the calling UI thread, which SWT's Clipboard
	            // requires. cancelable=false means the user cannot stop it.
	            progressDialog.run(false, false, runnable);
	        } catch (InvocationTargetException e) {
	        	// Failures are only logged, and the user sees no message.
	        	logger.error("could not execute", e); //$NON-NLS-1$
	        } catch (InterruptedException e) {
	        	logger.error("could not execute", e); //$NON-NLS-1$
	        }
    	}
    }

    public void selectionChanged(IWorkbenchPart part,
            ISelection selection)
    {
    	// Reset first so that a selection that is not structured leaves the action disabled.
    	selectedPlans = null;
        if (selection instanceof IStructuredSelection)
        {
        	// Set from the first accepted plan. Every later plan must have this same project UID.
        	String projectUID = null;
            IStructuredSelection sel = (IStructuredSelection) selection;
            Collection selected = new ArrayList();
            for (Iterator i = sel.iterator(); i.hasNext();) {
				Object o = i.next();
				// A plan from another project is not rejected here. It falls through to the
				// translation attempt.
				if (o instanceof IPlan) {
					IPlan plan = (IPlan)o;
					if (projectUID == null || plan.getProjectUID().equals(projectUID)) {
						selected.add(o);
						projectUID = plan.getProjectUID();
						continue;
					}
				}
				ISelectionTranslationManager translationManager = GlobalSelectionTranslationManager.getTranslationManager();
				// Maps a non-plan object, such as a tree node, to its IPlan. null means it has no
				// plan.
				Object translatedO = translationManager.translate(new Class[]{IPlan.class}, o);
				if(translatedO != null){
					IPlan plan = (IPlan)translatedO;
					if (projectUID == null || plan.getProjectUID().equals(projectUID)) {
						selected.add(translatedO);
						projectUID = plan.getProjectUID();
						continue;
					}
				}
				// not a plan, or a plan in another project
				selected = null;
				break;
            }
            // An empty structured selection gives an empty, non-null list, so the action can still
            // be enabled.
            selectedPlans = selected;
        }

        // The non-short-circuit & gives the same result as && here, because both operands are
        // plain booleans.
        setEnabled(selectedPlans != null & hasLicense);
    }

    public void setHasLicense(final boolean b) {
        hasLicense = b;
        // This can only disable the action. For example, a disabled action with b=true gives false
        // && true = false, and it stays disabled until the next selectionChanged.
        setEnabled(isEnabled() && hasLicense);
    }
}
