package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.frame.shared.message.EORoleAndStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderRole;

import java.util.Collection;

/**
 * Gives the project's stakeholders, roles and their connections as encodable objects for an
 * export.
 */
public interface IStakeholderExporter {

	public Collection<EOStakeholder> getEOStakeholders();

	public Collection<EOStakeholderRole> getEORoles();

	/**
	 * The connections between the given stakeholders and roles.
	 */
	public Collection<EORoleAndStakeholder> getConnections(Collection<EOStakeholder> eoStakeholders, Collection<EOStakeholderRole> eoRoles);
}
