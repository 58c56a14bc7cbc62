package com.velrevia.cockpit.frame.client.global.gui.views.details.provider;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Comparator;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Compares two cockpit entities by sorting them by name (i.e. the name that is
 * visible in the tree). The name comparison is not case-sensitive.
 */
public class CompareLabelIgnoreCaseCockpitProjectDataComparator implements Comparator<Object> {

	private final ILabelProvider infoLinkLabelProvider;
	
	public CompareLabelIgnoreCaseCockpitProjectDataComparator(final ILabelProvider infoLinkLabelProvider) {
		this.infoLinkLabelProvider = infoLinkLabelProvider;
	}

	@Override
	public int compare(final Object object1, final Object object2) {
		// Anything that is not ICockpitProjectData compares as equal to everything, so such items
		// keep their relative order under a stable sort such as Collections.sort.
		if (object1 instanceof ICockpitProjectData && object2 instanceof ICockpitProjectData) {
			return this.infoLinkLabelProvider.getText(object1).compareToIgnoreCase(this.infoLinkLabelProvider.getText(object2));
		}

		return 0;
	}
}
