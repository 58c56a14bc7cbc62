package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.wizards.CreateSectionWizard;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Creates a section beneath the selected project's root section or beneath the selected section.
 */
public class CHFileNewFolder extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell activeShell = HandlerUtil.getActiveShell(event);

		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection != null && selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Object o = structuredSelection.getFirstElement();
			if (o != null) {
				// With a project selected, the new section goes under its root section. Other
				// element types do nothing.
				if (o instanceof ProjectAgent) {
					ProjectAgent projectAgent = (ProjectAgent) o;
					ISection section = projectAgent.getSectionManager().getRootSection();
					createSection(projectAgent, section, activeShell);
				} else if (o instanceof ISection) {
					ISection section = (ISection) o;

					// The section's project agent is looked up through the section's project UID.
					ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(section.getProjectUID());
					createSection(projectAgent, section, activeShell);
				}
			}
		}

		return null;
	}

	/**
	 * The wizard opens only when the permission check reports no problem. Otherwise the problem is
	 * shown and nothing is created.
	 */
	private void createSection(final ProjectAgent projectAgent, ISection parentSection, Shell shell) {

		IModificationProblem problem = projectAgent.getFrameSectionManager().checkSectionAdditionPermission(parentSection, true);
		if (problem == null) {
			CreateSectionWizard createSectionWizard = new CreateSectionWizard(projectAgent, parentSection);
			VelreviaWizardDialog wizardDialog = new VelreviaWizardDialog(shell, createSectionWizard);

			wizardDialog.open();
		} else {
			// The dialog takes a collection, so the single problem is wrapped in a list.
			Collection<IModificationProblem> mpProblems = new ArrayList<IModificationProblem>();
			mpProblems.add(problem);
			String title = Messages.getString("CreateSectionAction.CannotCreateSection.Title");
			String message = NLS.bind(Messages.getString("CreateSectionAction.CannotCreateSection.Message"), parentSection.getSectionName()); //$NON-NLS-1$
			ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mpProblems, title, message, shell);
			mpDialog.open();
		}
	}
}
