/*
 * Works out where an import goes from the first element of a selection, then opens the import
 * wizard for it. It returns without doing anything when the selection is not structured, is empty,
 * does not hold project data, or belongs to a project that has no agent. The wizard gets both the
 * element it imports into and the UID of the target section; these differ when a plan is selected.
 */
package com.velrevia.cockpit.frame.client.project.datainterchange.wizard;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.wizards.MainImportWizard;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the import wizard for the selected project item. Data is imported into the selected
 * section, into the section of a selected plan, or else into the root section.
 */
public class ImportAction extends Action {

	private final Shell shell;
	private final ISelection selection;

	public ImportAction(final Shell shell, final ISelection selection) {
		this.shell = shell;
		this.selection = selection;
	}

	@Override
	public void run() {
		if (!(this.selection instanceof IStructuredSelection) || this.selection.isEmpty()) {
			return;
		}
		// Only the first selected element counts; the rest of a multiple selection is ignored.
		final Object selectedElement = ((IStructuredSelection) this.selection).getFirstElement();
		if (!(selectedElement instanceof ICockpitProjectData)) {
			return;
		}
		final ICockpitProjectData projectData = (ICockpitProjectData) selectedElement;
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectData.getProjectUID());
		if (projectAgent == null) {
			return;
		}

		final String sectionUID;
		// For a section or a plan this stays the selected element; only the project case replaces
		// it.
		ICockpitProjectData importedInto = projectData;
		if (projectData instanceof ISection) {
			sectionUID = projectData.getUID();
		} else if (projectData instanceof IPlan) {
			// A plan imports into the section that holds it, while the wizard is still given the
			// plan itself.
			sectionUID = ((IPlan) projectData).getSectionUID();
		} else {
			// a project imports into its root section, which the navigator does not show
			importedInto = projectAgent.getFrameSectionManager().getRootSection();
			sectionUID = importedInto.getUID();
		}

		final MainImportWizard wizard = new MainImportWizard(importedInto);
		wizard.init(projectAgent, sectionUID);
		final VelreviaWizardDialog dialog = new VelreviaWizardDialog(this.shell, wizard);
		dialog.setPageSize(400, 400);
		dialog.open();
	}
}
