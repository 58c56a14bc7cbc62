/*
 * Two-list chooser that assigns roles to one stakeholder, mirroring the stakeholder-to-role page.
 * The static factory splits the project's roles into those the stakeholder already has and the
 * rest, then passes both sets, with the caller's add and remove sets, to createPage of the generic
 * choice page. The private constructor means instances come only from that factory.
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

public class StakeholderRolesAssignmentPage extends CockpitProjectDataChoicePage<IStakeholderRole> {

	public static Composite createPropertyPage(final Composite parent, final Set<IStakeholderRole> rolesToAdd,
			final Set<IStakeholderRole> rolesToRemove, final IStakeholder stakeholder, final IFrameProjectAgent projectAgent) {

		// Copies into fresh sets so removeAll below works on local data, not on the manager's
		// collections.
		final Set<IStakeholderRole> assignedStakeholderRoles = new HashSet<IStakeholderRole>();
		assignedStakeholderRoles.addAll(projectAgent.getFrameStakeholderManager().getRolesOfStakeholder(stakeholder));

		final Set<IStakeholderRole> availableStakeholderRoles = new HashSet<IStakeholderRole>();
		availableStakeholderRoles.addAll(projectAgent.getFrameStakeholderManager().getRoles());
		// Example: roles {R1, R2, R3} with the stakeholder holding R2 give assigned {R2} and
		// available {R1, R3}; the two sets never overlap.
		availableStakeholderRoles.removeAll(projectAgent.getFrameStakeholderManager().getRolesOfStakeholder(stakeholder));

		final StakeholderRolesAssignmentPage page = new StakeholderRolesAssignmentPage();
		final Composite subpage = page.createPage(parent, availableStakeholderRoles, assignedStakeholderRoles, rolesToAdd, rolesToRemove);
		return subpage;
	}

	private StakeholderRolesAssignmentPage() {
	}

	@Override
	protected ILabelProvider getLabelProvider() {
		return new LabelProvider() {
			@Override
			public String getText(final Object element) {
				// The assert runs only when assertions are enabled; otherwise an element that is
				// not an IStakeholderRole fails at the cast with a ClassCastException.
				assert element instanceof IStakeholderRole;

				final IStakeholderRole role = (IStakeholderRole) element;
				return role.getName();
			}
		};
	}

	/**
	 * Heading of the list of roles the stakeholder does not have yet.
	 */
	@Override
	protected String getProposeGroupLabel() {
		return Messages.getString("StakeholderRolesAssignmentPage.AvailableRoles"); //$NON-NLS-1$
	}

	/**
	 * Heading of the list of roles already assigned to the stakeholder.
	 */
	@Override
	protected String getSelectedGroupLabel() {
		return Messages.getString("StakeholderRolesAssignmentPage.SelectedRoles"); //$NON-NLS-1$
	}
}
