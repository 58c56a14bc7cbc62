package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.client.global.EXConstructionElementTypeUnknown;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import java.util.Locale;

/**
 * Display helpers for model elements.
 */
public class UniqueElementHelper {

	private UniqueElementHelper() {
	}

	/**
	 * The localized name of the element's construction element type; the type ID when the type is
	 * unknown.
	 */
	public static String getElementTypeName(final IUniqueElement uniqueElement, final Locale locale) {
		try {
			return ExtensionMgr.getDefault().getConstructionElementNameForType(uniqueElement.getElementTypeID(), locale);
		} catch (final EXConstructionElementTypeUnknown e) {
			return uniqueElement.getElementTypeID();
		}
	}

	/**
	 * True when the element occurs on at least one plan of its project.
	 */
	public static boolean isElementAssigned(final IUniqueElement uniqueElement) {
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(uniqueElement.getProjectUID());
		return projectAgent != null && !projectAgent.getFrameUniqueElementMgr().getUniqueElementOccurrences(uniqueElement.getUID()).isEmpty();
	}
}
