/*
 * Declares lookups over the section tree: sections by UID, named child sections and plans under a
 * section, the parent section of a plan or section, and the root.
 */
package com.velrevia.cockpit.frame.client.project.core.sectionsandplans;

import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;

public interface ISectionManager {
	/**
	 * Localized message text for a missing edit permission, resolved once when the interface is
	 * initialized.
	 */
	public static final String NO_EDIT_PERMISSION = Messages.getString("ISectionManager.1"); //$NON-NLS-1$

	public ISection getSection(String sectionUID);

	public boolean containsChildSection(final ISection section, final String childName);

	public ISection getChildSection(final ISection section, final String childName);

	public IPlan getChildPlan(final ISection section, final String planName);

	public ISection getParentSection(final IPlan plan);

	public ISection getParentSection(final ISection section);

	public ISection getRootSection();
}
