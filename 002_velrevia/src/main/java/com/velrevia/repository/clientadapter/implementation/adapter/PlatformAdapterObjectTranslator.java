/*
 * Registers a selection translation that turns a selected PlatformAdapterObject into the cockpit
 * project data it wraps.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.ui.contextmenus.ISelectionTranslator;

public class PlatformAdapterObjectTranslator implements ISelectionTranslator {

	@Override
	public Class<?> getDestinationType() {
		return ICockpitProjectData.class;
	}

	@Override
	public Class<?> getSourceType() {
		return PlatformAdapterObject.class;
	}

	@Override
	public Object translate(final Object item) {
		assert item instanceof PlatformAdapterObject;
		return ((PlatformAdapterObject) item).getCockpitData();
	}

}
