/*
 * Opens or brings forward plan editors for one plan or for a selection of plans. It uses a
 * launcher configured with the given mode and with whether to switch mode when an editor is
 * already open.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.actions;

import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorLauncher;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

public class OpenPlanAction extends Action {

	private final IWorkbenchPage activePage;
	private final PlanEditorLauncher planEditorLauncher;
	private final ISelection currentSelection;

	public OpenPlanAction(IWorkbenchPage activePage, IPlan plan, int mode, boolean switchModeIfOpen) {
		this.activePage = activePage;
		this.currentSelection = new StructuredSelection(plan);
		planEditorLauncher = new PlanEditorLauncher(mode, switchModeIfOpen);
	}

	public OpenPlanAction(IWorkbenchPage activePage, ISelection plans, int mode, boolean switchModeIfOpen) {
		this.activePage = activePage;
		this.currentSelection = plans;
		planEditorLauncher = new PlanEditorLauncher(mode, switchModeIfOpen);
	}

	@Override
	public void run() {		
		// A null selection, or one the launcher rejects for this page, makes run do nothing.
		if (currentSelection != null && planEditorLauncher.isOpenOrShowPlanEditorsPossible(activePage, currentSelection)) {
			planEditorLauncher.openOrShowPlanEditors(activePage, currentSelection);

			// After opening, the active editor's current selection is read and set again on the
			// same selection provider.
			IEditorPart activeEditor = activePage.getActiveEditor();
			if (activeEditor != null) {
				ISelection selection = activeEditor.getSite().getSelectionProvider().getSelection();
				activeEditor.getSite().getSelectionProvider().setSelection(selection);
			}
		}
	}
}
