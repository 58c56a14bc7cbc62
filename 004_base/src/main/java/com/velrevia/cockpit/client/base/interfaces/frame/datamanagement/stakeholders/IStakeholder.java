/*
 * Describes a project stakeholder as lockable frame data: a display name, a description and
 * contact details such as address, company, e-mail, fax and telephone, plus a username string.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;
import com.velrevia.cockpit.frame.shared.ILockable;

public interface IStakeholder extends IFrameData, ILockable {

	public String getStakeholderName();

	public String getStakeholderDescription();

	public String getStakeholderAddress();

	public String getStakeholderCompany();

	public String getStakeholderEMail();

	public String getStakeholderFax();

	public String getStakeholderTelephone();

	public String getUsername();
}
