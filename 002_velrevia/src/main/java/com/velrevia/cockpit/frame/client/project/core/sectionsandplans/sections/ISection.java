package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;

/**
 * A section (folder) of the project tree. The root section has no parent.
 */
public interface ISection extends IFrameData, IPermissionOperand {

	public String getSectionName();

	public String getDescription();

	/**
	 * UID of the parent section, null for the root section.
	 */
	public String getParentUID();

	public boolean isRootSection();
}
