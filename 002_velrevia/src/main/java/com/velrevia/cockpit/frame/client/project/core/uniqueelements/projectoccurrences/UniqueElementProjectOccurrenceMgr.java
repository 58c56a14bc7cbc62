package com.velrevia.cockpit.frame.client.project.core.uniqueelements.projectoccurrences;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds model elements with the same name and type in the other open projects.
 */
public class UniqueElementProjectOccurrenceMgr {

	private UniqueElementProjectOccurrenceMgr() {
	}

	/**
	 * The model elements named and typed like the given ones in every open project except the one
	 * with the given UID.
	 */
	public static List<IUniqueElementProjectOccurrence> findUniqueElementOccurrencesInOpenProjects(final String elementName, final String elementTypeID,
			final String excludedProjectUID) {
		final List<IUniqueElementProjectOccurrence> occurrences = new ArrayList<IUniqueElementProjectOccurrence>();
		for (final ProjectAgent projectAgent : ProjectMgr.getProjectMgr().getOpenedProjects()) {
			if (projectAgent.getProjectUID().equals(excludedProjectUID)) {
				continue;
			}
			final IUniqueElement uniqueElement = projectAgent.getFrameUniqueElementMgr().getUniqueElement(elementName, elementTypeID);
			if (uniqueElement != null) {
				final String projectName = projectAgent.getProjectName();
				occurrences.add(new IUniqueElementProjectOccurrence() {
					public IUniqueElement getUniqueElement() {
						return uniqueElement;
					}

					public String getProjectName() {
						return projectName;
					}
				});
			}
		}
		return occurrences;
	}
}
