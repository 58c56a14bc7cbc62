package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementMulti;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementTitle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.provider.FrameDetailsProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueMulti;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueTitle;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectDetailsProvider2 extends FrameDetailsProvider {

	@Override
	public String getID() {
		return "com.velrevia.cockpit.detailsprovider.project"; //$NON-NLS-1$
	}

	@Override
	protected IAttributeOwner getAttributeOwner(ICockpitProjectData itemToShow) {
		if (itemToShow instanceof IProjectAgent) {
			if (((ProjectAgent) itemToShow).isOpened()) {
				return ((ProjectAgent) itemToShow).getProjectMetaDataManager().getProject();
			} else {
				return null;
			}
		} else {
			return ProjectMgr.getProjectMgr().getProjectAgent(itemToShow.getProjectUID()).getProject();
		}

	}

	@Override
	public boolean canBeDisplayed(ICockpitProjectData item) {
		if (!(item instanceof ProjectAgent) && !(item instanceof Project)) {
			return false;
		}

		return true;
	}

	@Override
	protected List<DetailsElement> getTitleDetailsElements(ICockpitProjectData itemToShow) {
		ICockpitProjectData effectiveItem = getEffectiveItem(itemToShow);
		// A closed agent has no loaded attribute to read a title from, so the title is built from
		// the agent's project name under a fixed element ID instead.
		return Collections.singletonList(isOpen(effectiveItem) ? getDetailsElementTitleForAttribute(effectiveItem, ProjectAttributeTypeProvider.ATTRID_NAME, getTitleImage(effectiveItem)) :
				new DetailsElementTitle("general.project.closed.title", new DetailsValueTitle(((ProjectAgent) effectiveItem).getProjectName(), getTitleImage(effectiveItem)))); //$NON-NLS-1$
	}

	@Override
	protected List<DetailsElement> getFixAttributeDetailsElements(ICockpitProjectData itemToShow) {
		ICockpitProjectData effectiveItem = getEffectiveItem(itemToShow);
		List<DetailsElement> detailsElements = new ArrayList<DetailsElement>(6);

		if (isOpen(effectiveItem)) {
			// The description is shown without a label, and separators set the logo apart from the
			// text attributes around it.
			detailsElements.add(getDetailsElementMultiWithoutLabelForAttribute(effectiveItem, ProjectAttributeTypeProvider.ATTRID_DESCRIPTION));
			detailsElements.add(new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
			detailsElements.add(getDetailsElementForAttribute(effectiveItem, ProjectAttributeTypeProvider.ATTRID_LOGO));
			detailsElements.add(new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
			detailsElements.add(getDetailsElementForAttribute(effectiveItem, ProjectAttributeTypeProvider.ATTRID_COPYRIGHT));
			detailsElements.add(getDetailsElementForAttribute(effectiveItem, ProjectAttributeTypeProvider.ATTRID_LANGUAGE));
		} else {
			// A closed project gets this single message element in place of its attribute rows.
			detailsElements.add(new DetailsElementMulti("general.project.closed.message",null , //$NON-NLS-1$
					new DetailsValueMulti(Messages.getString("DetailsProviderProject.IsClosedMessage")), false)); //$NON-NLS-1$
		}

		return detailsElements;

	}

	@Override
	protected List<DetailsElement> getFooterDetailsElements(ICockpitProjectData itemToShow) {
		return Collections.emptyList();
	}

	@Override
	protected boolean showCustomProperties(ICockpitProjectData itemToShow) {
		// Looks up the agent again by project UID, so a Project item is judged by whether its own
		// agent is open.
		ProjectAgent p = ProjectMgr.getProjectMgr().getProjectAgent(itemToShow.getProjectUID());
		return p.isOpened();
	}

	private ICockpitProjectData getEffectiveItem(ICockpitProjectData itemToShow) {
		// An agent selection becomes the agent registered in ProjectMgr under the same UID, and a
		// Project becomes that agent's current Project.
		ICockpitProjectData effectiveItem;
		if (itemToShow instanceof IProjectAgent) {
			effectiveItem = ProjectMgr.getProjectMgr().getProjectAgent(itemToShow.getProjectUID());
		} else {
			effectiveItem = ProjectMgr.getProjectMgr().getProjectAgent(itemToShow.getProjectUID()).getProject();
		}
		return effectiveItem;
	}

	private boolean isOpen(ICockpitProjectData effectiveItem) {
	    // A Project is always treated as open, while an agent counts as open only when isOpened
	    // returns true.
	    return (effectiveItem instanceof Project) ||
	    		   (effectiveItem instanceof IProjectAgent) && ((IProjectAgent)effectiveItem).isOpened();
    }

}
