/*
 * Builds the details-view content for a stakeholder role: a title from the name attribute, the
 * description, a separator, a list of the role's member stakeholder names, then any infolink
 * elements. Members come from the stakeholder manager of the project that the role belongs to, and
 * an empty membership is shown as a single dash. Since the member list depends on stakeholders,
 * IStakeholder is added to the inherited types that trigger a refresh.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsView;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSeparator;
import com.velrevia.cockpit.frame.client.project.IFrameStakeholderManager;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderRoleAttributeTypesProvider;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPartSite;

public class StakeholderRoleDetailsProvider2 extends FrameDetailsProvider {

	/**
	 * One infolink helper per provider instance, configured in init and used at the end of the
	 * fixed attributes.
	 */
	private final InfolinkDetailsProviderPlugin infolinkDetailsProviderPlugin = new InfolinkDetailsProviderPlugin();

	@Override
	public String getID() {
		// Fixed identifier of this provider.
		return "com.velrevia.cockpit.detailsprovider.stakeholderrole";
	}

	@Override
	protected void init(IWorkbenchPartSite site_, IMemento memento) {
		super.init(site_, memento);

		// Runs after the base class init so the plugin gets the same site.
		this.infolinkDetailsProviderPlugin.setup(site_, false);
	}

	@Override
	protected List<DetailsElement> getTitleDetailsElements(final ICockpitProjectData itemToShow) {
		// The title area holds exactly one element built from the name attribute and the title
		// image.
		return Collections.singletonList(this.getDetailsElementTitleForAttribute(itemToShow,
				StakeholderRoleAttributeTypesProvider.ATTRID_NAME, this.getTitleImage(itemToShow)));
	}

	@Override
	protected List<DetailsElement> getFixAttributeDetailsElements(final ICockpitProjectData itemToShow) {
		// Display order: description, separator, member list, then infolinks.
		final List<DetailsElement> detailsElements = new ArrayList<DetailsElement>();

		detailsElements.add(this.getDetailsElementMultiWithoutLabelForAttribute(itemToShow,
				StakeholderRoleAttributeTypesProvider.ATTRID_DESCRIPTION));
		detailsElements.add(new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));

		final DetailsValueList detailsValueMemberList = new DetailsValueList();
		// The manager is taken from the project agent matching the role's project UID.
		final IFrameStakeholderManager stakeholderMgr = ProjectMgr.getProjectMgr().getProjectAgent(
				itemToShow.getProjectUID()).getFrameStakeholderManager();
		// The cast requires the item to be a stakeholder role; any other type throws
		// ClassCastException.
		final Collection<IStakeholder> members = stakeholderMgr
				.getStakeholdersOfRole((IStakeholderRole) itemToShow);

		if (!members.isEmpty()) {
			for (final IStakeholder member : members) {
				detailsValueMemberList.addListElement(member.getStakeholderName(), null, null);
			}
		} else {
			// A single dash keeps the list from appearing blank when the role has no members.
			detailsValueMemberList.addListElement("-", null, null);
		}
		// Unlike the other elements, this list is created with a null ID.
		detailsElements.add(new DetailsElementList(null, Messages.getString("DetailsProviderRole.Members___2"),
				detailsValueMemberList));

		final DetailsView containingDetailsView = this.getContainingDetailsView();
		// The plugin adds its elements to this same list in place.
		this.infolinkDetailsProviderPlugin.addInfolinkDetailsElements(itemToShow, containingDetailsView,
				detailsElements);

		return detailsElements;
	}

	@Override
	public Collection<Class<?>> getDataTypesThatTriggerRefresh() {
		// A new list is filled from the base result, so adding IStakeholder does not modify the
		// collection the base class returned.
		final Collection<Class<?>> types = new ArrayList<Class<?>>();
		types.addAll(super.getDataTypesThatTriggerRefresh());
		types.add(IStakeholder.class);
		return types;
	}
}
