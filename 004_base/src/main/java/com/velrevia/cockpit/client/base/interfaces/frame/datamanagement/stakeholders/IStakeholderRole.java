/*
 * Describes a stakeholder role as lockable frame data with a name and a description that also owns
 * permissions.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;
import com.velrevia.cockpit.frame.shared.ILockable;

import de.welreren.psc.shared.message.IPermissionOwner;

public interface IStakeholderRole extends IFrameData, IPermissionOwner, ILockable {

	public String getName();

	public String getDescription();

}
