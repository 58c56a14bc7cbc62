/*
 * Offers the plan export wizard when the selected element is a project agent, a section or a plan.
 * getWizard works out the project agent and the starting section from that element and builds an
 * ExportPlanWizard, also passing the plan when a plan is selected. Permission checks always pass.
 */
package com.velrevia.cockpit.frame.client.project.datainterchange.plan;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.wizards.SingleWizardProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;

public class ExportPlanWizardProvider extends SingleWizardProvider {
	/**
	 * The display name is read from the message bundle once, when the class loads.
	 */
	private static final String name = Messages.getString("ExportPlanWizardProvider.0"); //$NON-NLS-1$
	

	@Override
    public boolean validForSelectedElement(Object selectedElement) {
		// Only these three element kinds are accepted, matching the three branches of getWizard.
		if (  (((selectedElement instanceof IFrameProjectAgent)) ||
					((selectedElement instanceof ISection)) ||
					((selectedElement instanceof IPlan))) ) {
			return true;
		} else {
	        return false;
		}
	}

	@Override
    public String getPermissionError(){
		// The error text is empty because hasPermissionForSelectedElement always returns true.
		return "";
	}
	
	@Override
    public boolean hasPermissionForSelectedElement(Object selectedElement){
		return true;
	}

	@Override
    public ImageDescriptor getImageDescriptor() {
		return Icons.getImageDescriptorForPlan();
	}

	@Override
    public String getID() {
		return "frame.datainterchange.import.plans"; //$NON-NLS-1$
	}

	@Override
    public String getName() {
		return name;
	}

	@Override
    public String getDescription() {
		return Messages.getString("ExportPlanWizardProvider.1"); //$NON-NLS-1$
	}

	/**
	 * A project agent starts at the root section of its frame section manager. A section or plan
	 * finds its agent through the project UID it carries. Any other element gets null, which is
	 * consistent with validForSelectedElement returning false for it.
	 */
	@Override
    public IWizard getWizard(Object selectedElement){
            ISection section;
            IFrameProjectAgent projectAgent;
            
            if (selectedElement instanceof IFrameProjectAgent) {
				projectAgent = (IFrameProjectAgent) selectedElement;
				section = projectAgent.getFrameSectionManager().getRootSection();
				return new ExportPlanWizard(projectAgent, section);
				
			} else if (selectedElement instanceof ISection) {
				section = (ISection) selectedElement;
				projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(section.getProjectUID());
				return new ExportPlanWizard(projectAgent, section);
				
			} else if (selectedElement instanceof IPlan) {
				IPlan plan = (IPlan) selectedElement;
				projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID());
				// For a plan, the wizard starts at the plan's parent section and also receives the
				// plan itself.
				section = projectAgent.getSectionManager().getParentSection(plan);
				return new ExportPlanWizard(projectAgent, section, plan);
			    }
		return null;
	}
}
