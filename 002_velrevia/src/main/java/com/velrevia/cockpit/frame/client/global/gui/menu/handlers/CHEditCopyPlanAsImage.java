/*
 * Copies the plans in the current selection as PNG images, keeping only plans of one project, and
 * runs the copy under a progress dialog. Elements that are not accepted as plans are passed to the
 * global selection translation manager to obtain a plan. Collection stops at the first element
 * that cannot become a plan of the same project.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.views.project.contextmenus.GlobalSelectionTranslationManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.datainterchange.plan.PlanCopyManager;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.contextmenus.ISelectionTranslationManager;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHEditCopyPlanAsImage extends AbstractHandler {
	private final static ILogger LOGGER = Logger.getLogger(CHEditCopyPlanAsImage.class);		// Logging-Katgory für diese Klasse

	public CHEditCopyPlanAsImage() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		final ISelection selection = HandlerUtil.getCurrentSelection( event );
		
		// Stays empty if the selection is not structured, and then nothing is copied.
		Collection <IPlan> selectedPlans  = new ArrayList <IPlan> (); 
		
		if ( selection instanceof IStructuredSelection ) {
			// Set by the first accepted plan; every later plan must match it.
			String projectUID = null;
	
			IStructuredSelection sel = (IStructuredSelection)selection;
			for ( Iterator<?> i = sel.iterator(); i.hasNext(); ) {
				Object o = i.next();
				if ( o instanceof IPlan ) {
					IPlan plan = (IPlan)o;
					// A plan from another project is not accepted here and falls through to
					// translation below, like a non-plan element.
					if ( projectUID==null || plan.getProjectUID().equals( projectUID ) ) {
						selectedPlans .add( (IPlan)o );
						projectUID = plan.getProjectUID();
						continue;
					}
				}
				
				ISelectionTranslationManager translationManager = GlobalSelectionTranslationManager.getTranslationManager();
				
				Object translatedO = translationManager.translate(new Class[] {IPlan.class}, o);
				
				// Stopping, not skipping, keeps what was collected so far. Example: plans A (P1)
				// and B (P1), then an element C that translates to null, gives A and B, and any
				// element after C is ignored.
				if ( translatedO==null ) {
					break;
				} else {
					IPlan plan = (IPlan) translatedO;
					
					if ( projectUID==null || plan.getProjectUID().equals( projectUID ) ) {
						selectedPlans .add( (IPlan)translatedO );
						projectUID = plan.getProjectUID();
						continue;
					} else {
						break;
					}
				}
				
			}
		}
		
		
		if ( !selectedPlans.isEmpty() ) {
			
			final Shell shell = window.getShell();
			final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell);
			// Opens the dialog as soon as run starts, so progress is visible during the copy.
			progressDialog.setOpenOnRun(true);
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
	
				public void run(final IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException {
					// Adapts the JFace monitor to the progress-display type that PlanCopyManager
					// takes.
					final JFaceProgressMonitorToProgressDisplayAdapter monitorAdapter = new JFaceProgressMonitorToProgressDisplayAdapter(monitor);
					
					final PlanCopyManager copyAndPasteManager = new PlanCopyManager(window.getWorkbench().getDisplay());
					copyAndPasteManager.copyAsPNG(selectedPlans, monitorAdapter);
				}
			};
			try {
				// With fork false the runnable runs in the UI thread, and with cancelable false no
				// cancel is offered. Failures are only logged, and the handler returns null either
				// way.
				progressDialog.run( false, false, runnable );
			} catch(final InvocationTargetException e) {
				LOGGER.error("could not execute", e);
			} catch (final InterruptedException e) {
				LOGGER.error("could not execute", e);
			}
		}
		
		return null;
	}
}
