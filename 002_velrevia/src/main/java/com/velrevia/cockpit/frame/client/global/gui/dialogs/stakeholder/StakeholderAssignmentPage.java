/*
 * Two-list chooser that assigns stakeholders to one role. The static factory splits the project's
 * stakeholders into those already holding the role and the rest, then passes both sets, with the
 * caller's add and remove sets, to createPage of the generic choice page. The private constructor
 * means instances come only from that factory.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.stakeholder;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.CockpitProjectDataChoicePage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;

public class StakeholderAssignmentPage extends CockpitProjectDataChoicePage<IStakeholder> {

	public static Composite createPropertyPage(final Composite parent, final Set<IStakeholder> stakeholderToAdd,
			final Set<IStakeholder> stakeholderToRemove, final IStakeholderRole role, final IFrameProjectAgent projectAgent) {

		// Copies into fresh sets so removeAll below works on local data, not on the manager's
		// collections.
		final Set<IStakeholder> assignedStakeholders = new HashSet<IStakeholder>();
		assignedStakeholders.addAll(projectAgent.getFrameStakeholderManager().getStakeholdersOfRole(role));

		final Set<IStakeholder> availableStakeholders = new HashSet<IStakeholder>();
		availableStakeholders.addAll(projectAgent.getFrameStakeholderManager().getStakeholders());
		// Example: stakeholders {A, B, C} with A holding the role give assigned {A} and available
		// {B, C}; the two sets never overlap.
		availableStakeholders.removeAll(projectAgent.getFrameStakeholderManager().getStakeholdersOfRole(role));

		final StakeholderAssignmentPage page = new StakeholderAssignmentPage();
		final Composite subpage = page.createPage(parent, availableStakeholders, assignedStakeholders, stakeholderToAdd, stakeholderToRemove);
		return subpage;
	}

	private StakeholderAssignmentPage() {
	}

	@Override
	protected ILabelProvider getLabelProvider() {
		return new LabelProvider() {
			@Override
			public String getText(final Object element) {
				// The assert runs only when assertions are enabled; otherwise an element that is
				// not an IStakeholder fails at the cast with a ClassCastException.
				assert element instanceof IStakeholder;

				final IStakeholder role = (IStakeholder) element;
				return role.getStakeholderName();
			}
		};
	}

	/**
	 * Heading of the list of stakeholders not yet holding the role.
	 */
	@Override
	protected String getProposeGroupLabel() {
		return Messages.getString("StakeholderAssignmentPage.AvailableStakeholders"); //$NON-NLS-1$
	}

	/**
	 * Heading of the list of stakeholders already holding the role.
	 */
	@Override
	protected String getSelectedGroupLabel() {
		return Messages.getString("StakeholderAssignmentPage.SelectedStakeholders"); //$NON-NLS-1$
	}
}
