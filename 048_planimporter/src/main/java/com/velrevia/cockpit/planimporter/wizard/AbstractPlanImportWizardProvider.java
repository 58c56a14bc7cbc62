/*
 * Base wizard provider for plan imports. A subclass supplies a plans converter, and the icon, ID,
 * name and description of the entry all come from it, with names in the default locale. The
 * provider offers itself for project agents and sections. getWizard builds a PlansImportWizard
 * that imports into the chosen section or, for a project, into that project's root section. The
 * permission checks always pass, with an empty error text.
 */
package com.velrevia.cockpit.planimporter.wizard;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.wizards.SingleWizardProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.planimporter.converter.IPlansConverter;
import com.velrevia.lib.eclipse.resources.ImageCache;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;

public abstract class AbstractPlanImportWizardProvider extends SingleWizardProvider {
	private final IPlansConverter planConverter; 
	
	public AbstractPlanImportWizardProvider() {
		// createPlansConverter runs inside this constructor, before a subclass's own field
		// initializers, so an override must not rely on subclass fields.
		planConverter = createPlansConverter();
	}

	protected abstract IPlansConverter createPlansConverter();

	@Override
	public boolean validForSelectedElement(Object selectedElement) {
		return (selectedElement instanceof IFrameProjectAgent) || 
			(selectedElement instanceof ISection);
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImageCache.getImageDescriptor(planConverter.getIcon16x16());
	}

	@Override
	public String getID() {
		return planConverter.getID();
	}

	@Override
	public String getName() {
		return planConverter.getLocalizedName(Locale.getDefault());
	}

	@Override
	public String getDescription() {
		return planConverter.getLocalizedDescription(Locale.getDefault());
	}

	@Override
	public IWizard getWizard(Object selectedElement) {
		
		// Finding the project agent needs the project UID from ICockpitProjectData, so any other
		// selection gets no wizard.
		if (selectedElement instanceof ICockpitProjectData) {
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(((ICockpitProjectData) selectedElement).getProjectUID());
			// a project imports into its root section
			ISection section = selectedElement instanceof ISection ? (ISection) selectedElement : projectAgent.getFrameSectionManager().getRootSection();
			return new PlansImportWizard(projectAgent, section, planConverter); 
		} else {
			return null;
		}
	}
		
	@Override
	public String getPermissionError() {
		return "";
	}

	@Override
	public boolean hasPermissionForSelectedElement(Object selectedElement) {
		return true;
	}
}
