/*
 * Holds stakeholders, roles and role-to-stakeholder assignments in memory as three collections,
 * with add and delete operations for each. Entries are matched by UID rather than object identity,
 * and an assignment is matched by both its role UID and its stakeholder UID.
 */
package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.frame.shared.message.EORoleAndStakeholder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class StakeholderCache {
	/**
	 * Start as empty lists, so the getters and the contains checks work even before setupCache
	 * runs.
	 */
	private Collection<Stakeholder> stakeholders = new ArrayList<Stakeholder>();
	private Collection<StakeholderRole> roles = new ArrayList<StakeholderRole>();
	private Collection<EORoleAndStakeholder> rolesAndStakeholders = new ArrayList<EORoleAndStakeholder>();

	/**
	 * A null argument keeps the current collection. A non-null one is stored as the same object,
	 * so later adds and deletes change the caller's collection too.
	 */
	protected void setupCache(final Collection<Stakeholder> stakeholders, final  Collection<StakeholderRole> roles, final  Collection<EORoleAndStakeholder> rolesAndStakeholders) {
		if (stakeholders != null) {
			this.stakeholders = stakeholders;
		}
		if (roles != null) {
			this.roles = roles;
		}
		if (rolesAndStakeholders != null) {
			this.rolesAndStakeholders = rolesAndStakeholders;
		}

	}

	/**
	 * Returns the live collection itself, not a copy.
	 */
	protected Collection<Stakeholder> getStakeholders() {
		return this.stakeholders;
	}

	protected Collection<StakeholderRole> getRoles() {
		return this.roles;
	}

	protected Collection<EORoleAndStakeholder> getRolesAndStakeholders() {
		return this.rolesAndStakeholders;
	}

	/**
	 * Duplicates are not filtered, so the same stakeholder can appear twice.
	 */
	protected void addStakeholders(final Collection<Stakeholder> createdStakeholders) {
		this.stakeholders.addAll(createdStakeholders);
	}

	/**
	 * Compares every cached stakeholder against every deleted one by UID and removes each match.
	 * Every element of the raw argument must be a Stakeholder or the cast fails.
	 */
	protected void deleteStakeholders(final Collection deletedStakeholders) {
		for (final Iterator i = this.stakeholders.iterator(); i.hasNext();) {
			final Stakeholder oldStakeholder = (Stakeholder)i.next();
			for (final Iterator j = deletedStakeholders.iterator(); j.hasNext();) {
				final Stakeholder deleted= (Stakeholder)j.next();
				if (oldStakeholder.getUID().equals(deleted.getUID())) {
					i.remove();
					break;
				}
			}
		}
	}

	protected void addRoles(final Collection<StakeholderRole> createdRoles) {
		this.roles.addAll(createdRoles);
	}

	protected void deleteRoles(final Collection deletedRoles) {
		for (final Iterator i = deletedRoles.iterator(); i.hasNext();) {
			final StakeholderRole role = (StakeholderRole)i.next();
			deleteRole(role);
		}
	}

	/**
	 * Removes only the first cached role whose UID matches; a duplicate entry would stay.
	 */
	protected void deleteRole(final StakeholderRole role){
		for (final Iterator i = this.roles.iterator(); i.hasNext();) {
			final StakeholderRole r = (StakeholderRole)i.next();
			if (r.getUID().equals(role.getUID())) {
				i.remove();
				break;
			}
		}
	}




	protected void addRolesAndStakeholders(final List<EORoleAndStakeholder> rolesAndtStakeholders) {
		this.rolesAndStakeholders.addAll(rolesAndtStakeholders);
	}

	protected void deleteRolesAndStakeholders(final List deletedRolesAndStakeholders) {
		for (final Iterator i = this.rolesAndStakeholders.iterator(); i.hasNext();) {
			final EORoleAndStakeholder old = (EORoleAndStakeholder)i.next();
			for (final Iterator j = deletedRolesAndStakeholders.iterator(); j.hasNext();) {
				final EORoleAndStakeholder deleted = (EORoleAndStakeholder)j.next();
				// An assignment matches only when both the role UID and the stakeholder UID are
				// equal.
				if (old.getRoleUID().equals(deleted.getRoleUID()) && old.getStakeholderUID().equals(deleted.getStakeholderUID())) {
					i.remove();
					break;
				}
			}
		}
	}

	protected boolean containsStakeholders() {
		return !this.stakeholders.isEmpty();
	}

	protected boolean containsRoles() {
		return !this.roles.isEmpty();
	}
}
