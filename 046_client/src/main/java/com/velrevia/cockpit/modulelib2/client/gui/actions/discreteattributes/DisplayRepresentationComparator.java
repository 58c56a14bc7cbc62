/*
 * Orders module data items by display representation, ignoring case, so "alpha" sorts before
 * "Beta".
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Comparator;

class DisplayRepresentationComparator implements Comparator<IModuleData> {

	@Override
	public int compare(IModuleData o1, IModuleData o2) {
		final String displayRepresentation1 = o1.getDisplayRepresentation();
		final String displayRepresentation2 = o2.getDisplayRepresentation();
			
		return displayRepresentation1.compareToIgnoreCase(displayRepresentation2);
	}
}
